// Stand-in for Baidu's social share service: entry point
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {

	private static Context context;
	private static String apiKey;
	private static FrontiaSocialShare share = new FrontiaSocialShare();

	/**
	 * Unlike Baidu's Frontia, this only stores context and key.
	 */
	public static void init(Context c, String key) {
		context = c;
		apiKey = key;
	}

	public static FrontiaSocialShare getSocialShare() {
		return share;
	}
}
