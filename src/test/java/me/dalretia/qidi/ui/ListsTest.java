/*
 * Robolectric tests of the full list, favourites, read and play screens against the in-process
 * Bmob stub. The data is seeded through Fixture helpers before a screen opens, because the screens
 * query as they start. Service answers are posted to the main looper, so every action is followed
 * by idle() before rows are read. titles() reads adapter rows past the header, toEnd() and pull()
 * scroll or drag the PullToRefreshListView, tap() clicks a row, and notices() counts adapter
 * change events. Conf.user is set before favourites or read screens open, since stars are kept per
 * user.
 */
package me.dalretia.qidi.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.DeleteListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.dalretia.qidi.Fixture;
import me.dalretia.qidi.R;
import me.dalretia.qidi.conf.Conf;
import me.dalretia.qidi.entity.CikeUser;
import me.dalretia.qidi.entity.Qidi;
import me.dalretia.qidi.entity.Star;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The full list, the favourites, a favourite read, and the player. */
public class ListsTest extends Fixture {

	/** A finger drives the screens: windows open in touch mode, as on a phone. */
	@Before
	public void touchMode() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/**
	 * Unwraps the pull-to-refresh widget to the inner ListView that holds the adapter and the
	 * header rows.
	 */
	private static ListView list(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Titles of the rows in adapter order, the header left out. */
	private static List<String> titles(Activity activity) {
		ListView lv = list(activity);
		List<String> titles = new ArrayList<String>();
		// getCount includes header rows, so starting at getHeaderViewsCount leaves them out; the
		// full list yields Qidi rows and the favourites yield Star rows, hence the two casts.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
			Object row = lv.getItemAtPosition(i);
			titles.add(row instanceof Qidi ? ((Qidi) row).getTitle() : ((Star) row).getTitle());
		}
		return titles;
	}

	/** "t" + from down to "t" + to. */
	private static List<String> newest(String t, int from, int to) {
		List<String> titles = new ArrayList<String>();
		// Inclusive at both ends: newest("q", 14, 5) gives q14, q13 down to q5, ten titles.
		for (int i = from; i >= to; i--) {
			titles.add(t + i);
		}
		return titles;
	}

	/** Counts the adapter's change notices, on which the list view redraws its rows. */
	private static int[] notices(Activity activity) {
		// A one-element array lets the anonymous observer, which can only capture final locals,
		// raise a count the caller still reads; only notices after registration are counted.
		final int[] notices = { 0 };
		list(activity).getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notices[0]++;
			}
		});
		return notices;
	}

	private static void toEnd(Activity activity) {
		// Selecting the last position scrolls to the end, where the screen asks for the next page;
		// idle delivers the posted answer.
		list(activity).setSelection(list(activity).getCount() - 1);
		idle();
	}

	/** Scrolls to the top and drags 300 px down. */
	private static void pull(Activity activity) {
		// A drag only starts a refresh while the inner list sits at its first row, so the list is
		// moved there first.
		list(activity).setSelection(0);
		idle();
		PullToRefreshListView ptr = (PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list);
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 310, 0));
		idle();
	}

	private static void tap(ListView lv, int position) {
		// performItemClick needs the row's child view, and children are numbered from the first
		// visible position, not from the adapter position.
		lv.performItemClick(lv.getChildAt(position - lv.getFirstVisiblePosition()), position,
				lv.getItemIdAtPosition(position));
	}

	/**
	 * A failed deletion becomes an AssertionError thrown when idle() runs the posted answer, which
	 * fails the test.
	 */
	private static final DeleteListener DELETED = new DeleteListener() {
		public void onSuccess() {
		}

		public void onFailure(int code, String msg) {
			throw new AssertionError(msg);
		}
	};

	private Star star(CikeUser user, Qidi qidi) {
		// The Star keeps the Qidi's objectId in id and the user's in userId; its own objectId
		// comes from saving it, and the read screen receives both ids.
		Star star = new Star();
		star.setId(qidi.getObjectId());
		star.setUserId(user.getObjectId());
		star.setTitle(qidi.getTitle());
		return save(star);
	}

	/** The Qidi ids of the user's Stars on the service. */
	private List<String> starred(CikeUser user) {
		BmobQuery<Star> query = new BmobQuery<Star>();
		query.addWhereEqualTo("userId", user.getObjectId());
		List<String> ids = new ArrayList<String>();
		// The empty braces make an anonymous subclass, so the Star type argument stays readable
		// from its generic superclass at run time despite erasure.
		for (Star star : find(query, new Rows<Star>() {})) {
			ids.add(star.getId());
		}
		return ids;
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() creates, starts and resumes the screen, but its first query answer is only
		// posted, so idle() runs it before any row is read.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	@Test
	public void listLoadsNewestPagesUntilTheEnd() {
		for (int i = 0; i < 15; i++) {
			qidi("q" + i);
		}
		ListActivity activity = open(ListActivity.class, null);
		// Fifteen rows at ten per page: the first page is q14 to q5, the next scroll adds q4 to
		// q0, and a third scroll finds nothing, toasts and keeps all fifteen.
		assertEquals(newest("q", 14, 5), titles(activity));
		toEnd(activity);
		assertEquals(newest("q", 14, 0), titles(activity));
		toEnd(activity);
		assertEquals("没有更多启迪了~", toast());
		assertEquals(newest("q", 14, 0), titles(activity));
	}

	@Test
	public void pullDownReloadsPageZero() {
		for (int i = 0; i < 15; i++) {
			qidi("q" + i);
		}
		ListActivity activity = open(ListActivity.class, null);
		toEnd(activity);
		pull(activity);
		// Pulling after both pages are loaded replaces the rows with page zero instead of adding
		// to it, and the next scroll loads page one again.
		assertEquals(newest("q", 14, 5), titles(activity));
		toEnd(activity);
		assertEquals(newest("q", 14, 0), titles(activity));
	}

	@Test
	public void emptyRefreshToastsAndClears() {
		ListActivity activity = open(ListActivity.class, null);
		assertEquals("没有启迪视频哦~", toast());
		Qidi qidi = qidi("q");
		pull(activity);
		assertEquals(asList("q"), titles(activity));
		qidi.delete(app, DELETED);
		// The toast count and the observer are taken only after the first refresh, so the checks
		// below see exactly one redraw and one new toast from refreshing an empty table.
		int shown = ShadowToast.shownToastCount();
		int[] told = notices(activity);
		pull(activity);
		assertEquals(1, told[0]);
		assertEquals(0, titles(activity).size());
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("没有启迪视频哦~", toast());
	}

	@Test
	public void rowPlaysItsVideo() {
		qidi("a");
		qidi("b");
		qidi("c");
		ListActivity activity = open(ListActivity.class, null);
		// Rows are c, b, a, newest first, after one header row, so position 2 is b, whose video
		// and title must reach the player.
		tap(list(activity), 2);
		Intent intent = next(activity);
		assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
		PlayActivity play = open(PlayActivity.class, intent);
		assertEquals("http://v/b", shadowOf((VideoView) play.findViewById(R.id.vv)).getVideoURIString());
		assertEquals("b", ((TextView) play.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void starsListOnlyTheUsersOwnNewestFirst() {
		star(user("other"), qidi("x"));
		CikeUser me = Conf.user = user("me");
		for (int i = 0; i < 12; i++) {
			star(me, qidi("s" + i));
		}
		StarActivity activity = open(StarActivity.class, null);
		// The other user's star x is left out, and twelve own stars give a first page of s11 to s2
		// and a second of s1 and s0.
		assertEquals(newest("s", 11, 2), titles(activity));
		toEnd(activity);
		assertEquals(newest("s", 11, 0), titles(activity));
	}

	@Test
	public void noStarsLeftClearsTheRowsAndShowsTheBar() {
		CikeUser me = Conf.user = user("me");
		Star star = star(me, qidi("a"));
		StarActivity activity = open(StarActivity.class, null);
		assertEquals(asList("a"), titles(activity));
		star.delete(app, DELETED);
		// The star is gone from the service while the screen still shows it, so the refresh must
		// redraw once to an empty list and show the empty message inside v_parent.
		int[] told = notices(activity);
		pull(activity);
		assertEquals(1, told[0]);
		assertEquals(0, titles(activity).size());
		assertTrue(shows(activity.findViewById(R.id.v_parent), "没有收藏过哦~"));
	}

	@Test
	public void starRowOpensReadAndFollowsItsBroadcasts() {
		CikeUser me = Conf.user = user("me");
		Qidi a = qidi("a");
		Star star = star(me, a);
		star(me, qidi("b"));
		StarActivity activity = open(StarActivity.class, null);
		tap(list(activity), 2);
		Intent intent = next(activity);
		assertEquals(ReadActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(star.getObjectId(), intent.getStringExtra("objectId"));
		assertEquals(a.getObjectId(), intent.getStringExtra("id"));
		// Star a still exists on the service, so a vanishing on ACTION_DEL and returning at the
		// end on ACTION_ADD shows the screen edits its own rows for the opened star instead of
		// reloading them.
		app.sendBroadcast(new Intent("ACTION_DEL"));
		idle();
		assertEquals(asList("b"), titles(activity));
		app.sendBroadcast(new Intent("ACTION_ADD"));
		idle();
		assertEquals(asList("b", "a"), titles(activity));
	}

	private ReadActivity read(Qidi qidi, Star star) {
		return open(ReadActivity.class, new Intent(app, ReadActivity.class)
				.putExtra("id", qidi.getObjectId()).putExtra("objectId", star.getObjectId()));
	}

	@Test
	public void readShowsTitleAndImageAndPlays() {
		Conf.user = user("me");
		Qidi qidi = build("a");
		qidi.setLarge("file:///a.jpg");
		// Arguments run left to right, so save(qidi) gives the Qidi its objectId before star()
		// copies it; setLarge comes before the save so that the image address is stored.
		ReadActivity read = read(save(qidi), star(Conf.user, qidi));
		assertEquals("a", ((TextView) read.findViewById(R.id.tv_title)).getText().toString());
		// The image loader reports its memory-cache key, which is the address followed by the
		// target size, so only the prefix is compared.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) read.findViewById(R.id.iv_img))
				.startsWith("file:///a.jpg"));
		read.findViewById(R.id.iv_play).performClick();
		Intent intent = next(read);
		assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://v/a", intent.getStringExtra("url"));
		assertEquals("a", intent.getStringExtra("name"));
	}

	@Test
	public void starTapsUnstarStarAndUnstarAgain() {
		CikeUser me = Conf.user = user("me");
		Qidi qidi = build("a");
		qidi.setStars(1L);
		// The saved star makes the screen start in the starred state, with the Qidi's stars count
		// at 1.
		ImageView iv = (ImageView) read(save(qidi), star(me, qidi)).findViewById(R.id.iv_star);
		assertEquals(R.drawable.icon_star_pressed, image(iv));
		iv.performClick();
		idle();
		assertTrue(starred(me).isEmpty());
		assertEquals(0L, (long) stored().getStars());
		iv.performClick();
		idle();
		assertEquals(asList(qidi.getObjectId()), starred(me));
		assertEquals(R.drawable.icon_star_pressed, image(iv));
		assertEquals(1L, (long) stored().getStars());
		// This tap must remove the star saved by the second tap, which has a new objectId, not the
		// star named in the starting intent.
		iv.performClick();
		idle();
		assertTrue(starred(me).isEmpty());
		assertEquals(0L, (long) stored().getStars());
		List<String> actions = new ArrayList<String>();
		// Every broadcast the application sent is recorded in order, one per tap.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			actions.add(sent.getAction());
		}
		assertEquals(asList("ACTION_DEL", "ACTION_ADD", "ACTION_DEL"), actions);
	}
}
