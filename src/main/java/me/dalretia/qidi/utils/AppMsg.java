/*
 * Shows a coloured text bar inside a chosen ViewGroup of an activity and removes it after a delay.
 * makeText builds the bar with a Style's background colour, the setters change where it goes and
 * how long it stays, and show adds it and schedules its removal on the view's own handler.
 */
package me.dalretia.qidi.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A message bar shown inside the activity for a while, then removed again.
 */
public class AppMsg {
	public static final Style STYLE_ALERT = new Style(0xFFE53935);
	public static final Style STYLE_INFO = new Style(0xFF43A047);

	private final Activity activity;
	private final TextView view;
	private int parent = android.R.id.content;
	private int gravity = Gravity.TOP;
	/**
	 * Default of 3000 ms; setDuration changes it before show.
	 */
	private int duration = 3000;
	private int priority;

	private AppMsg(Activity activity, CharSequence text, Style style) {
		this.activity = activity;
		view = new TextView(activity);
		view.setText(text);
		view.setTextColor(0xFFFFFFFF);
		view.setGravity(Gravity.CENTER);
		// setPadding takes pixels, so the padding does not scale with screen density.
		view.setPadding(16, 24, 16, 24);
		view.setBackgroundColor(style.color);
	}

	public static AppMsg makeText(Activity context, CharSequence text, Style style) {
		return new AppMsg(context, text, style);
	}

	/** The ViewGroup, by id, that the bar is shown in. */
	public void setParent(int parent) {
		this.parent = parent;
	}

	public void setLayoutGravity(int gravity) {
		this.gravity = gravity;
	}

	/** How long the bar stays, in ms. */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/** Kept with the bar; bars are shown as they come. */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void show() {
		// parent must name a ViewGroup in the activity's current layout, and show must run on the
		// main thread; the default android.R.id.content is the activity's content frame.
		final ViewGroup group = (ViewGroup) activity.findViewById(parent);
		// The gravity in FrameLayout.LayoutParams takes effect only when the parent is a
		// FrameLayout; each AppMsg owns one TextView, and a view still attached cannot be added a
		// second time.
		group.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Removes the bar from the same group it was added to, captured at show time.
				group.removeView(view);
			}
		}, duration);
	}

	/** Background colour of a bar. */
	public static class Style {
		private final int color;

		public Style(int color) {
			this.color = color;
		}
	}
}
