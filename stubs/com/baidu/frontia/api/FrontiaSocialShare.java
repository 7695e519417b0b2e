// Stand-in for Baidu's social share service: the share panel
package com.baidu.frontia.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class FrontiaSocialShare {

	public enum FrontiaTheme {
		LIGHT
	}

	private static FrontiaSocialShareContent lastShared;
	private Context context;

	public static FrontiaSocialShareContent getLastShared() {
		return lastShared;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void show(View parent, FrontiaSocialShareContent content, FrontiaTheme theme,
			final FrontiaSocialShareListener listener) {
		lastShared = content;
		// Shows no panel and always succeeds; Frontia's real panel lets users cancel.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess();
			}
		});
	}
}
