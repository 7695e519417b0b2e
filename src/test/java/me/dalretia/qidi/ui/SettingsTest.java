/*
 * Robolectric tests of the settings and about screens, of how every secondary screen closes, of
 * the main screen's first back press, and of AppReceiver's first-start flag. Closing is checked in
 * two steps: after a back key or the left arrow the screen is not yet finishing, and it finishes
 * only once runAnimations() has moved the main looper clock a second. Outgoing intents are read
 * with next() and messages with toast() from Fixture.
 */
package me.dalretia.qidi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import me.dalretia.qidi.Fixture;
import me.dalretia.qidi.MainActivity;
import me.dalretia.qidi.R;
import me.dalretia.qidi.conf.Conf;
import me.dalretia.qidi.entity.Qidi;
import me.dalretia.qidi.uc.LoginActivity;
import me.dalretia.qidi.uc.Reg1Activity;
import me.dalretia.qidi.utils.AppReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class SettingsTest extends Fixture {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void back(Activity activity) {
		// Both halves are sent because Activity starts tracking the back key on key down and calls
		// onBackPressed only on the matching key up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void runAnimations() {
		// Runs every main looper task that falls due within the next second, including work posted
		// with a delay such as animation frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void settingsShowVersionAndReachRatingFeedbackAboutAndUpdate() {
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		assertTrue(text(set, R.id.tv_info).contains("1.0(1)"));

		set.findViewById(R.id.tv_hp).performClick();
		Intent chooser = next(set);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=me.dalretia.qidi", market.getDataString());

		for (int id : new int[] { R.id.tv_cp, R.id.tv_feedback }) {
			// The log count is read before each click, so each of the two entries must add exactly
			// one FeedbackAgent line.
			int logs = ShadowLog.getLogsForTag("FeedbackAgent").size();
			set.findViewById(id).performClick();
			assertEquals(logs + 1, ShadowLog.getLogsForTag("FeedbackAgent").size());
		}

		set.findViewById(R.id.tv_about).performClick();
		assertEquals(AboutActivity.class.getName(), next(set).getComponent().getClassName());

		set.findViewById(R.id.tv_update).performClick();
		idle();
		assertEquals("没有更新", toast());
	}

	@Test
	public void aboutShowsWhatTheAppIs() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(text(about, R.id.tv_info).contains("启迪APP"));
	}

	@Test
	public void backKeyAndArrowSlideEverySecondaryScreenOut() throws Exception {
		Conf.user = user("u");
		Qidi qidi = qidi("q");
		Intent[] screens = { new Intent(app, SetActivity.class), new Intent(app, AboutActivity.class),
				new Intent(app, ListActivity.class), new Intent(app, StarActivity.class),
				new Intent(app, ReadActivity.class).putExtra("id", qidi.getObjectId())
						.putExtra("objectId", qidi.getObjectId()),
				new Intent(app, PlayActivity.class).putExtra("url", qidi.getVideo()).putExtra("name", "q"),
				new Intent(app, Reg1Activity.class), new Intent(app, LoginActivity.class) };
		for (Intent screen : screens) {
			for (boolean key : new boolean[] { true, false }) {
				String what = screen.getComponent().getShortClassName() + (key ? " back key" : " arrow");
				// The class is loaded from the intent's component name so each screen is built
				// with its own intent and extras; the read screen gets the Qidi's objectId as both
				// ids.
				Activity activity = Robolectric.buildActivity(Class.forName(screen.getComponent()
						.getClassName()).asSubclass(Activity.class), screen).setup().get();
				idle();
				if (key) {
					back(activity);
				} else {
					activity.findViewById(R.id.iv_left).performClick();
				}
				// Straight after the close request the screen is still open, so the finish must
				// wait for the looper time run below.
				assertFalse(what, activity.isFinishing());
				runAnimations();
				assertTrue(what, activity.isFinishing());
			}
		}
	}

	@Test
	public void firstBackOnMainOnlyWarns() {
		qidi("q");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric's clock starts near 0: move past the 800 ms double-back window first,
		// or this first back would already call System.exit.
		runAnimations();
		back(main);
		assertEquals("再次点击返回退出", toast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void onlyAReplacedPackageMarksTheNextStartAsFirst() {
		SharedPreferences pre = app.getSharedPreferences("cike_pre", Context.MODE_PRIVATE);
		for (String action : new String[] { Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED,
				Intent.ACTION_PACKAGE_REPLACED }) {
			// The manifest routes the system's broadcast (with its package: data) to AppReceiver...
			Intent system = new Intent(action, Uri.parse("package:me.dalretia.qidi"));
			List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(system, 0);
			assertEquals(AppReceiver.class.getName(), found.get(0).activityInfo.name);
			// ...but Robolectric registers manifest receivers by action only (no <data>), so the
			// broadcast is delivered without the data.
			app.sendBroadcast(new Intent(action));
			idle();
			// The key must be absent after ADDED and REMOVED and present after REPLACED; REPLACED
			// comes last, so the first two are checked on an untouched store, and the action name
			// serves as the failure message.
			assertEquals(action, action.equals(Intent.ACTION_PACKAGE_REPLACED), pre.contains("pre_isFirst"));
		}
		assertTrue(pre.getBoolean("pre_isFirst", false));
	}
}
