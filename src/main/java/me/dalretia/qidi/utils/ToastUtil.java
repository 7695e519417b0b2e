/*
 * Forwards to ToastUtils.showToast; AccountTest reads such toasts through tv_content of the
 * toast's view.
 */
package me.dalretia.qidi.utils;

import android.content.Context;

/**
 * The same toast as {@link ToastUtils#showToast} under another name.
 */
public class ToastUtil {

	public static void show(Context context, String content) {
		ToastUtils.showToast(context, content);
	}
}
