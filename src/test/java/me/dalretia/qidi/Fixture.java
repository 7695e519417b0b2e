/*
 * Base of the Robolectric tests: resets the shared login state and image loader before each test,
 * saves rows and users through the Bmob client, and reads back what screens, toasts and launched
 * intents show. Every helper that saves or queries calls idle() right after, so its callback has
 * run and callers can use the result at once.
 */
package me.dalretia.qidi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import me.dalretia.qidi.conf.Conf;
import me.dalretia.qidi.entity.CikeUser;
import me.dalretia.qidi.entity.Qidi;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the tests share: rows saved through the Bmob replacement, the main looper, and what a screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Fixture {
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void noUser() {
		// Conf.user is static, so without this a login from one test would carry into the next.
		Conf.user = null;
	}

	/** The image loader as MainActivity starts it, for screens opened without it. */
	@Before
	public void imageLoader() {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
	}

	/** Runs what was posted to the main looper: the service's answers, broadcasts, layout. */
	protected static void idle() {
		// Runs only what is due now; delayed posts, such as animations, need idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static final SaveListener SAVED = new SaveListener() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure(int code, String msg) {
			// A failed save throws from inside idle(), which fails the calling test.
			throw new AssertionError(msg);
		}
	};

	protected <T extends BmobObject> T save(T row) {
		row.save(app, SAVED);
		// Once idle() returns the save callback has run, so the row carries its objectId.
		idle();
		return row;
	}

	/** A Qidi named title, tagged "a,b", its content the title in HTML; not saved yet. */
	protected static Qidi build(String title) {
		Qidi qidi = new Qidi();
		qidi.setTitle(title);
		qidi.setTags("a,b");
		qidi.setContent("<b>" + title + "</b>");
		qidi.setVideo("http://v/" + title);
		qidi.setUrl("http://u/" + title);
		qidi.setMedium("http://m/" + title);
		// Counters start at 0 so liking and starring can raise them to 1.
		qidi.setZans(0L);
		qidi.setStars(0L);
		return qidi;
	}

	protected Qidi qidi(String title) {
		return save(build(title));
	}

	/** Signs a user up, which logs it in on the service. */
	protected CikeUser user(String name) {
		CikeUser user = new CikeUser();
		user.setUsername(name);
		// Every test user shares this password, which the login tests type.
		user.setPassword("secret");
		user.signUp(app, SAVED);
		idle();
		return user;
	}

	/** Collects what a query finds: pass {@code new Rows<T>() {}} so the service reads T. */
	protected abstract static class Rows<T> extends FindListener<T> {
		List<T> list;

		@Override
		public void onSuccess(List<T> list) {
			this.list = list;
		}

		@Override
		public void onError(int code, String msg) {
			throw new AssertionError(msg);
		}
	}

	protected <T> List<T> find(BmobQuery<T> query, Rows<T> rows) {
		query.findObjects(app, rows);
		idle();
		// null when no answer arrived during idle; onError fails the test instead.
		return rows.list;
	}

	/** The first Qidi on the service, as it is stored now. */
	protected Qidi stored() {
		// get(0) throws on an empty table, so callers save a Qidi first.
		return find(new BmobQuery<Qidi>(), new Rows<Qidi>() {
		}).get(0);
	}

	/** Whether a visible TextView under view shows text. */
	protected static boolean shows(View view, String text) {
		// An invisible view hides its whole subtree, so a hidden alert never counts.
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView) {
			// Exact match on the full text, not a substring.
			return ((TextView) view).getText().toString().equals(text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The text of the app's own toast (ToastUtils.showToast), or of a plain one. */
	protected static String toast() {
		String text = ShadowToast.getTextOfLatestToast();
		// A toast with its own layout has no plain text, so its tv_content is read instead.
		return text != null ? text : ((TextView) ShadowToast.getLatestToast().getView()
				.findViewById(R.id.tv_content)).getText().toString();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static int image(ImageView view) {
		// The resource id the drawable was made from, for example R.drawable.zan_selector.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
