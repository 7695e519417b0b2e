// Replacement of the SmartAndroid image loader: why a load failed (Universal Image Loader's reason)
package com.smartandroid.sa.zUImageLoader.core.assist;

public class FailReason extends com.nostra13.universalimageloader.core.assist.FailReason {

	public FailReason(FailType type, Throwable cause) {
		super(type, cause);
	}
}
