// Replacement of the screen transition library: animates a screen's content view
package com.tandong.swichlayout;

import android.app.Activity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public class SwitchLayout {

	private static final int TRANSLATION_X = 0;
	private static final int TRANSLATION_Y = 1;
	private static final int ROTATION_Y = 2;

	public static void getSlideFromRight(Activity activity, boolean isFinish, Interpolator interpolator) {
		animate(activity, isFinish, interpolator, TRANSLATION_X, activity.getResources().getDisplayMetrics().widthPixels, 0);
	}

	public static void getSlideToRight(Activity activity, boolean isFinish, Interpolator interpolator) {
		animate(activity, isFinish, interpolator, TRANSLATION_X, 0, activity.getResources().getDisplayMetrics().widthPixels);
	}

	public static void getSlideFromBottom(Activity activity, boolean isFinish, Interpolator interpolator) {
		animate(activity, isFinish, interpolator, TRANSLATION_Y, activity.getResources().getDisplayMetrics().heightPixels, 0);
	}

	public static void getSlideToBottom(Activity activity, boolean isFinish, Interpolator interpolator) {
		animate(activity, isFinish, interpolator, TRANSLATION_Y, 0, activity.getResources().getDisplayMetrics().heightPixels);
	}

	public static void get3DRotateFromLeft(Activity activity, boolean isFinish, Interpolator interpolator) {
		animate(activity, isFinish, interpolator, ROTATION_Y, -90, 0);
	}

	private static void animate(final Activity activity, boolean isFinish, Interpolator interpolator,
			int property, float from, float to) {
		View content = activity.findViewById(android.R.id.content);
		ViewPropertyAnimator animator = content.animate().setDuration(300);
		if (property == TRANSLATION_X) {
			content.setTranslationX(from);
			animator.translationX(to);
		} else if (property == TRANSLATION_Y) {
			content.setTranslationY(from);
			animator.translationY(to);
		} else {
			content.setRotationY(from);
			animator.rotationY(to);
		}
		if (interpolator != null) {
			animator.setInterpolator(interpolator);
		}
		if (isFinish) {
			animator.withEndAction(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
		}
		animator.start();
	}
}
