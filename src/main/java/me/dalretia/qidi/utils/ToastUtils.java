/*
 * Static helpers for on-screen messages. Six methods build an AppMsg in alert or info style,
 * placed either inside a parent view id or at center or bottom gravity, each shown for 3000 ms at
 * priority 0. showToast shows a short, centered Toast with a custom layout.
 */
package me.dalretia.qidi.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import me.dalretia.qidi.R;

public class ToastUtils {
	
	/**
	 * Holds only the most recent AppMsg; every helper call replaces it.
	 */
	private static AppMsg appMsg;
	
	public static void showAlertToast(Activity context,String msg,int parent){
		appMsg=AppMsg.makeText(context, msg, AppMsg.STYLE_ALERT);
		// The parent is a view id, such as R.id.v_parent, that the message is placed inside
		// instead of being positioned by gravity.
		appMsg.setParent(parent);
		appMsg.setDuration(3000);
		appMsg.setPriority(0);
		appMsg.show();
	}

	public static void showAlertToastCenter(Activity context,String msg){
		appMsg=AppMsg.makeText(context, msg, AppMsg.STYLE_ALERT);
		appMsg.setLayoutGravity(Gravity.CENTER);
		appMsg.setDuration(3000);
		appMsg.setPriority(0);
		appMsg.show();
	}
	
	public static void showAlertToastBottom(Activity context,String msg){
		appMsg=AppMsg.makeText(context, msg, AppMsg.STYLE_ALERT);
		appMsg.setLayoutGravity(Gravity.BOTTOM);
		appMsg.setDuration(3000);
		appMsg.setPriority(0);
		appMsg.show();
	}
	
	public static void showInfoToastBottom(Activity context,String msg){
		appMsg=AppMsg.makeText(context, msg, AppMsg.STYLE_INFO);
		appMsg.setLayoutGravity(Gravity.BOTTOM);
		appMsg.setDuration(3000);
		appMsg.setPriority(0);
		appMsg.show();
	}
	
	public static void showInfoToastCenter(Activity context,String msg){
		appMsg=AppMsg.makeText(context, msg, AppMsg.STYLE_INFO);
		appMsg.setLayoutGravity(Gravity.CENTER);
		appMsg.setDuration(3000);
		appMsg.setPriority(0);
		appMsg.show();
	}
	
	public static void showInfoToast(Activity context,String msg,int parent){
		appMsg=AppMsg.makeText(context, msg, AppMsg.STYLE_INFO);
		appMsg.setParent(parent);
		appMsg.setDuration(3000);
		appMsg.setPriority(0);
		appMsg.show();
	}

	/**
	 * One Toast shared by all calls, created with the application's context.
	 */
	private static Toast toast;

	public static void showToast(Context context, String content) {
		if (toast == null) {
			toast = new Toast(context.getApplicationContext());
		}
		// A new view is inflated on every call and swapped into the shared Toast, so it always
		// shows the latest content.
		View view = View.inflate(context.getApplicationContext(), R.layout.toast, null);
		toast.setView(view);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText(content);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
