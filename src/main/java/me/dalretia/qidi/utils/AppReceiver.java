/*
 * Handles package broadcasts: only a replaced-package action does anything, storing "pre_isFirst"
 * as true in the private "cike_pre" preferences.
 */
package me.dalretia.qidi.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AppReceiver extends BroadcastReceiver{
	private SharedPreferences sp;
	private boolean isFirst=false;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
		}else if ( intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
		}else if ( intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			//更新应用
			sp=context.getSharedPreferences("cike_pre", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sp.edit();
			editor.putBoolean("pre_isFirst", true);
			// commit() writes synchronously, so the flag is stored before onReceive returns.
			editor.commit();
		}
	}
}
