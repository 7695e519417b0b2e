/*
 * Tests the main screen's recommendation card: fetching and showing a Qidi, paging to the next
 * one, like, star, share, play and image change, all against rows saved through Fixture. start()
 * builds MainActivity and runs the looper so its first fetch has been answered, and tap() runs the
 * looper after each click.
 */
package me.dalretia.qidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.datatype.BmobRelation;

import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.dalretia.qidi.entity.CikeUser;
import me.dalretia.qidi.entity.Qidi;
import me.dalretia.qidi.entity.Star;
import me.dalretia.qidi.entity.Zan;
import me.dalretia.qidi.uc.LoginActivity;
import me.dalretia.qidi.ui.PlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends Fixture {
	/**
	 * Kept so the image-change test can destroy the activity and check that its receiver is gone.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		idle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void tap(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	private ImageView view(int id) {
		return (ImageView) main.findViewById(id);
	}

	private List<Star> stars() {
		return find(new BmobQuery<Star>(), new Rows<Star>() {
		});
	}

	@Test
	public void recommendationShowsAFetchedItem() {
		qidi("A");
		start();
		assertEquals("A", text(R.id.tv_name));
		assertEquals("来自启迪", text(R.id.tv_sub));
		// Tags "a,b" from build() show split by two tabs after the 标签： prefix; with no source set,
		// the subtitle reads 来自启迪.
		assertEquals("标签：a\t\tb", text(R.id.tv_tags));
	}

	@Test
	public void failedFetchShowsTheFailureAndNextTriesAgain() {
		qidi("A");
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// No active network makes the first fetch fail, and the screen reports it inside the
		// window.
		shadowOf(network).setActiveNetworkInfo(null);
		start();
		assertTrue(shows(main.getWindow().getDecorView(), "加载失败，请稍后再试~"));
		shadowOf(network).setActiveNetworkInfo(connected);
		// With the network back, tv_change fetches again and the failure message is gone.
		tap(R.id.tv_change);
		assertFalse(shows(main.getWindow().getDecorView(), "加载失败，请稍后再试~"));
		assertEquals("A", text(R.id.tv_name));
	}

	@Test
	public void nextShowsAnotherItemThenFetchesANewPage() {
		qidi("A");
		qidi("B");
		start();
		String first = text(R.id.tv_name);
		tap(R.id.tv_change);
		// With two rows, the second item shown differs from the first.
		assertNotEquals(first, text(R.id.tv_name));

		// both shown: the list is used up, so the next tap fetches a new page, with the new row
		qidi("C");
		Set<String> shown = new HashSet<String>();
		for (int i = 0; i < 3; i++) {
			// C is saved after the first page was fetched, so it can appear only through the new
			// fetch.
			tap(R.id.circle_button);
			shown.add(text(R.id.tv_name));
		}
		assertEquals(new HashSet<String>(Arrays.asList("A", "B", "C")), shown);
	}

	@Test
	public void likeAndStarSaveTheItemCutTo200AndLinkIt() {
		CikeUser user = user("u");
		StringBuilder content = new StringBuilder();
		for (int i = 0; i < 30; i++) {
			// Each piece is 17 characters, 510 in all or 300 without tags; the saved Zan and Star
			// content must come out at 200.
			content.append("<p>0123456789</p>");
		}
		Qidi qidi = build("A");
		qidi.setContent(content.toString());
		save(qidi);
		start();
		tap(R.id.iv_zan);
		tap(R.id.iv_star);

		Zan zan = find(new BmobQuery<Zan>(), new Rows<Zan>() {
		}).get(0);
		Star star = stars().get(0);
		assertEquals(200, zan.getContent().length());
		assertEquals(user.getObjectId(), zan.getUserId());
		// The Zan's id is the liked Qidi's objectId.
		assertEquals(qidi.getObjectId(), zan.getId());
		assertEquals(200, star.getContent().length());
		assertEquals(user.getObjectId(), star.getUserId());
		BmobQuery<Zan> zans = new BmobQuery<Zan>();
		// Both rows are also linked through the Qidi's zan and star relations.
		zans.addWhereRelatedTo("zan", new BmobPointer(qidi));
		assertEquals(1, find(zans, new Rows<Zan>() {
		}).size());
		BmobQuery<Star> linked = new BmobQuery<Star>();
		linked.addWhereRelatedTo("star", new BmobPointer(qidi));
		assertEquals(star.getObjectId(), find(linked, new Rows<Star>() {
		}).get(0).getObjectId());
		Qidi stored = stored();
		assertEquals(1L, (long) stored.getZans());
		assertEquals(1L, (long) stored.getStars());
		assertEquals(R.drawable.icon_cool_pressed, image(view(R.id.iv_zan)));
		// A like is one-way: the icon stays pressed and no longer takes clicks.
		assertFalse(view(R.id.iv_zan).isClickable());
		assertEquals(R.drawable.icon_star_pressed, image(view(R.id.iv_star)));

		// the circle button resets both icons for the next item
		main.findViewById(R.id.circle_button).performClick();
		// No idle() after the click: the icons are reset within the click itself, before any new
		// item arrives.
		assertEquals(R.drawable.zan_selector, image(view(R.id.iv_zan)));
		assertTrue(view(R.id.iv_zan).isClickable());
		assertEquals(R.drawable.star_selector, image(view(R.id.iv_star)));
	}

	@Test
	public void starThenUnstarTwiceLeavesNoStar() {
		user("u");
		qidi("A");
		start();
		tap(R.id.iv_star);
		// Star, unstar, star, unstar: the row count goes 1, 0, 1, 0 and the stored counter ends
		// back at 0.
		assertEquals(1, stars().size());
		tap(R.id.iv_star);
		assertEquals(R.drawable.star_selector, image(view(R.id.iv_star)));
		tap(R.id.iv_star);
		tap(R.id.iv_star);
		assertEquals(0, stars().size());
		assertEquals(0L, (long) stored().getStars());
	}

	@Test
	public void itemLikedAndStarredByTheUserShowsPressedAndUnstars() {
		CikeUser user = user("u");
		Zan zan = new Zan();
		zan.setUserId(user.getObjectId());
		Star star = new Star();
		star.setUserId(user.getObjectId());
		Qidi qidi = build("A");
		BmobRelation zans = new BmobRelation();
		// Rows are saved first so the relations can point at their objectIds; both carry the
		// logged-in user's id, and the screen starts with both icons pressed.
		zans.add(save(zan));
		qidi.setZan(zans);
		BmobRelation stars = new BmobRelation();
		stars.add(save(star));
		qidi.setStar(stars);
		save(qidi);
		start();
		assertEquals(R.drawable.icon_cool_pressed, image(view(R.id.iv_zan)));
		assertFalse(view(R.id.iv_zan).isClickable());
		assertEquals(R.drawable.icon_star_pressed, image(view(R.id.iv_star)));

		// Tapping a starred item unstars it, deleting the linked Star row.
		tap(R.id.iv_star);
		assertEquals(0, stars().size());
	}

	@Test
	public void loggedOutLikeAndStarOpenLogin() {
		qidi("A");
		start();
		for (int id : new int[] { R.id.iv_zan, R.id.iv_star }) {
			tap(id);
			// Logged out, each tap launches LoginActivity and saves nothing.
			assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		}
		assertEquals(0, stars().size());
	}

	@Test
	public void shareHandsTheItemOnCutTo139() {
		StringBuilder title = new StringBuilder();
		for (int i = 0; i < 40; i++) {
			// Each piece is 12 characters, 480 in all or 200 of plain text; the share keeps the
			// title as it is but strips tags from the content and cuts it to 139.
			title.append("<i>title</i>");
		}
		Qidi qidi = build(title.toString());
		qidi.setMedium("http://m/a.jpg");
		qidi.setUrl("http://u/a");
		save(qidi);
		start();
		tap(R.id.iv_share);
		FrontiaSocialShareContent shared = FrontiaSocialShare.getLastShared();
		assertEquals(title.toString(), shared.getTitle());
		assertEquals(139, shared.getContent().length());
		assertTrue(shared.getContent().startsWith("titletitle"));
		// The Qidi's medium and url become the shared image and link.
		assertEquals("http://m/a.jpg", shared.getImageUri().toString());
		assertEquals("http://u/a", shared.getLinkUrl());
		assertEquals("分享成功", toast());
	}

	@Test
	public void playOpensTheShownVideo() {
		qidi("A");
		start();
		tap(R.id.iv_play);
		Intent intent = next(main);
		assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
		// The intent carries the Qidi's video link and title as the url and name extras that
		// PlayActivity reads.
		assertEquals("http://v/A", intent.getStringExtra("url"));
		assertEquals("A", intent.getStringExtra("name"));
	}

	@Test
	public void imageChangeShowsAnotherFetchedImage() {
		for (String title : new String[] { "A", "B" }) {
			Qidi qidi = build(title);
			qidi.setLarge("file:///" + title + ".jpg");
			save(qidi);
		}
		start();
		// Whichever item is showing, the broadcast must load the other one's large image.
		String other = text(R.id.tv_name).equals("A") ? "B" : "A";
		main.sendBroadcast(new Intent("ACTION_CHANGE"));
		idle();
		// The loader's key for iv_img begins with the URI and may carry more after it, hence
		// startsWith.
		assertTrue(ImageLoader.getInstance()
				.getLoadingUriForView(view(R.id.iv_img)).startsWith("file:///" + other + ".jpg"));
		controller.destroy();
		// Destroying the activity must unregister its ACTION_CHANGE receiver.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent("ACTION_CHANGE")).isEmpty());
	}
}
