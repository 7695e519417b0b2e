/*
 * Gives the screens that extend it shared helpers: opening another screen and optionally closing
 * this one, short toasts, and the manifest's version read through the package manager.
 */
package me.dalretia.qidi.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.widget.Toast;

/**
 * Base of the secondary screens: navigation, toasts and the app's version.
 */
public class BaseActivity extends Activity {

	/**
	 * Opens cls; with finishThis the current screen closes.
	 */
	public void gotoActivity(Class<?> cls, boolean finishThis) {
		startActivity(new Intent(this, cls));
		// finish runs after startActivity, so the new screen is already requested when this one
		// closes.
		if (finishThis) {
			finish();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** versionName of the manifest */
	public String getVersion() {
		return getPackageInfo().versionName;
	}

	/** versionCode of the manifest */
	public int getVersionCode() {
		return getPackageInfo().versionCode;
	}

	private PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
