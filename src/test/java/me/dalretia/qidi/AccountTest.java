/*
 * Drives the menu, login and registration screens under Robolectric against the Bmob rows that
 * Fixture saves. Every tap runs the main looper afterwards, so the service's answers, broadcasts
 * and started activities are in place before each assertion. Screens are built with
 * buildActivity(...).setup(), and each test begins logged out because Fixture clears Conf.user.
 */
package me.dalretia.qidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobRelation;

import java.time.Duration;

import me.dalretia.qidi.conf.Conf;
import me.dalretia.qidi.entity.CikeUser;
import me.dalretia.qidi.entity.Qidi;
import me.dalretia.qidi.entity.Zan;
import me.dalretia.qidi.uc.LoginActivity;
import me.dalretia.qidi.uc.Reg1Activity;
import me.dalretia.qidi.ui.ListActivity;
import me.dalretia.qidi.ui.SetActivity;
import me.dalretia.qidi.ui.StarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends Fixture {

	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static String opened(Activity activity, int id) {
		tap(activity, id);
		// getNextStartedActivity takes the intent off the shadow's queue, so consecutive calls
		// report consecutive launches; opened assumes the tap started one, or getComponent fails
		// on null.
		return next(activity).getComponent().getClassName();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void menuOpensFavouritesListSettingsAndLogin() {
		qidi("A");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Fragment menu = main.getSupportFragmentManager().findFragmentById(R.id.fragement_setting);
		// The menu fragment is in the layout from the start but stays hidden until iv_set is
		// tapped.
		assertFalse(menu.isVisible());
		tap(main, R.id.iv_set);
		assertTrue(menu.isVisible());
		assertEquals("未登录", text(main, R.id.tv_user));
		// Logged out, both the favourites entry and the login entry lead to LoginActivity, while
		// the list and settings open directly.
		assertEquals(LoginActivity.class.getName(), opened(main, R.id.tv_star));
		assertEquals(ListActivity.class.getName(), opened(main, R.id.tv_list));
		assertEquals(SetActivity.class.getName(), opened(main, R.id.tv_set));
		assertEquals(LoginActivity.class.getName(), opened(main, R.id.tv_login));
	}

	@Test
	public void logoutClearsTheUserAndResetsTheIcons() {
		// user() signs up, which leaves u logged in on the service before MainActivity starts.
		CikeUser user = user("u");
		Zan zan = new Zan();
		// A Zan carrying the user's id, related to the item, makes the main screen show the like
		// as already pressed.
		zan.setUserId(user.getObjectId());
		BmobRelation zans = new BmobRelation();
		zans.add(save(zan));
		Qidi qidi = build("A");
		qidi.setZan(zans);
		save(qidi);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		ImageView iv_zan = (ImageView) main.findViewById(R.id.iv_zan);
		assertEquals(R.drawable.icon_cool_pressed, image(iv_zan));
		tap(main, R.id.iv_set);
		assertEquals("当前用户：u", text(main, R.id.tv_user));
		assertEquals(StarActivity.class.getName(), opened(main, R.id.tv_star));

		assertEquals("注销", text(main, R.id.tv_login));
		// Logging out must clear the static Conf.user and the Bmob session and, through the
		// broadcast, reset the like icon to its clickable selector.
		tap(main, R.id.tv_login);
		assertNull(Conf.user);
		assertNull(BmobUser.getCurrentUser(app, CikeUser.class));
		assertEquals(R.drawable.zan_selector, image(iv_zan));
		assertTrue(iv_zan.isClickable());
		assertEquals("登录", text(main, R.id.tv_login));
	}

	@Test
	public void loginLogsARegisteredUserIn() {
		user("u");
		// Signing up logged u in, so the session is ended first to test a real login.
		BmobUser.logOut(app);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(Reg1Activity.class.getName(), opened(login, R.id.tv_reg));
		type(login, R.id.et_email, "u");
		// Matches the password that Fixture.user gives every user.
		type(login, R.id.et_password, "secret");
		tap(login, R.id.tv_ok);
		assertEquals("u", Conf.user.getUsername());
		assertEquals("登录成功", toast());
		// The exit animation finishes the activity only after it has run, hence one second of
		// looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginRejectsEmptyFieldsAndAWrongPassword() {
		user("u");
		BmobUser.logOut(app);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Both fields empty: the first check returns early, so only the name alert shows.
		tap(login, R.id.tv_ok);
		assertTrue(shows(login.findViewById(R.id.v_parent), "手机号码不能空哦~"));
		type(login, R.id.et_email, "u");
		tap(login, R.id.tv_ok);
		assertTrue(shows(login.findViewById(R.id.v_parent), "密码不能空哦~"));
		type(login, R.id.et_password, "wrong");
		tap(login, R.id.tv_ok);
		// Bmob's message is appended to the failure toast, and Conf.user stays null.
		assertEquals("登录失败:username or password incorrect.", toast());
		assertNull(Conf.user);
	}

	@Test
	public void registerSignsUpAndReturnsToMain() {
		Reg1Activity reg = Robolectric.buildActivity(Reg1Activity.class).setup().get();
		// Spaces around the name and password are trimmed before signing up, and the name also
		// becomes the email.
		type(reg, R.id.et_email, " a@b.c ");
		type(reg, R.id.et_password, " abc123 ");
		type(reg, R.id.et_age, "20");
		// Ticking cb_sex stores sex as true.
		reg.findViewById(R.id.cb_sex).performClick();
		assertEquals(MainActivity.class.getName(), opened(reg, R.id.tv_ok));
		assertEquals("a@b.c", Conf.user.getUsername());
		assertTrue(Conf.user.getSex());
		assertTrue(reg.isFinishing());
		CikeUser user = BmobUser.getCurrentUser(app, CikeUser.class);
		assertEquals("a@b.c", user.getEmail());
		assertEquals("20", user.getAge());
	}

	@Test
	public void registerRejectsEmptyNameShortPasswordAndTakenName() {
		user("a@b.c");
		Reg1Activity reg = Robolectric.buildActivity(Reg1Activity.class).setup().get();
		tap(reg, R.id.tv_ok);
		assertTrue(shows(reg.findViewById(R.id.v_parent), "手机号码不能空哦~"));
		type(reg, R.id.et_email, "a@b.c");
		// Trimmed, "  abc12 " is five characters, one short of the six required.
		type(reg, R.id.et_password, "  abc12 ");
		tap(reg, R.id.tv_ok);
		assertTrue(shows(reg.findViewById(R.id.v_parent), "密码不能少于6位哦~"));
		type(reg, R.id.et_password, "abc123");
		tap(reg, R.id.tv_ok);
		// The name is taken by the user created above, so the screen stays open.
		assertEquals("注册失败:username 'a@b.c' already taken.", toast());
		assertNull(Conf.user);
		assertFalse(reg.isFinishing());
	}
}
