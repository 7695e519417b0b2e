/*
 * Adds a coloured view on top of the decor view, sized to the platform's status bar height and
 * hidden until enabled, and pads the content down by that height when turned on.
 */
package me.dalretia.qidi.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the translucent status bar: a view as high as the status bar at the top of the window, with
 * the content kept below it.
 */
public class SystemBarTintManager {
	private View statusBarView;
	private View content;

	public SystemBarTintManager(Activity activity) {
		// Looks up the platform dimen by name; the height is fixed at construction and is not read
		// again.
		int height = activity.getResources().getDimensionPixelSize(
				activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
		content = activity.findViewById(android.R.id.content);
		statusBarView = new View(activity);
		// Starts hidden so nothing covers the window until tinting is turned on.
		statusBarView.setVisibility(View.GONE);
		((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarView,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
		// Pushes the content down by the bar's height when enabled; either way it also sets the
		// content's other paddings to 0.
		content.setPadding(0, enabled ? statusBarView.getLayoutParams().height : 0, 0, 0);
	}

	public void setStatusBarTintResource(int res) {
		// res is a colour resource id, resolved through the bar view's resources.
		statusBarView.setBackgroundColor(statusBarView.getResources().getColor(res));
	}
}
