// Replacement of the SmartAndroid image loader: loading callback
package com.smartandroid.sa.zUImageLoader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.smartandroid.sa.zUImageLoader.core.assist.FailReason;

public interface ImageLoadingListener {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, FailReason failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);
}
