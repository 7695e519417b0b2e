// Replacement of the SmartAndroid loading box that wraps a content view
package com.smartandroid.sa.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AutoLoading {

	private FrameLayout frame;
	private View content;
	private LinearLayout loading;
	private TextView message;
	private List<View> customViews = new ArrayList<View>();

	public AutoLoading(Context context, View content) {
		this.content = content;
		ViewGroup parent = (ViewGroup) content.getParent();
		int index = parent.indexOfChild(content);
		ViewGroup.LayoutParams lp = content.getLayoutParams();
		parent.removeView(content);
		frame = new FrameLayout(context);
		parent.addView(frame, index, lp);
		frame.addView(content, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		loading = new LinearLayout(context);
		loading.setOrientation(LinearLayout.VERTICAL);
		loading.setGravity(Gravity.CENTER);
		loading.addView(new ProgressBar(context));
		message = new TextView(context);
		loading.addView(message);
		loading.setVisibility(View.GONE);
		frame.addView(loading);
	}

	public void setLoadingMessage(String msg) {
		message.setText(msg);
	}

	public void addCustomView(View view, String key) {
		view.setTag(key);
		view.setVisibility(View.GONE);
		customViews.add(view);
		frame.addView(view);
	}

	public void showLoadingLayout() {
		show(loading);
	}

	public void hideAll() {
		show(content);
	}

	/** Shows only the custom view added under key. */
	public void showCustomView(String key) {
		show(null);
		for (View v : customViews) {
			if (key.equals(v.getTag())) {
				v.setVisibility(View.VISIBLE);
			}
		}
	}

	private void show(View visible) {
		content.setVisibility(visible == content ? View.VISIBLE : View.GONE);
		loading.setVisibility(visible == loading ? View.VISIBLE : View.GONE);
		for (View v : customViews) {
			v.setVisibility(View.GONE);
		}
	}
}
