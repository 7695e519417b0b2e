// Replacement of the pull-to-refresh list library: the refreshable container
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	public class LoadingLayoutProxy {

		public void setHeadTextColor(int color) {
			headText.setTextColor(color);
		}

		public void setSubHeadTextColor(int color) {
			subHeadText.setTextColor(color);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			subHeadText.setText(label);
		}
	}

	protected LinearLayout loadingLayout;
	private TextView headText;
	private TextView subHeadText;
	private T refreshableView;
	private OnRefreshListener<T> refreshListener;
	private LoadingLayoutProxy proxy = new LoadingLayoutProxy();
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		loadingLayout = new LinearLayout(context);
		loadingLayout.setOrientation(VERTICAL);
		loadingLayout.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
		headText = new TextView(context);
		// Only this refreshing label exists, whereas the library also shows pull and release
		// labels that change as the drag goes on.
		headText.setText("正在刷新...");
		subHeadText = new TextView(context);
		loadingLayout.addView(headText);
		loadingLayout.addView(subHeadText);
		loadingLayout.setVisibility(GONE);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Builds the refreshable view and places loadingLayout in it. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view is scrolled to its top. */
	protected abstract boolean isReadyForPull();

	public T getRefreshableView() {
		return refreshableView;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return proxy;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		refreshListener = listener;
	}

	/**
	 * doScroll is ignored here: the loading layout simply appears and the listener is called at
	 * once, with no scroll animation as in the library.
	 */
	public void setRefreshing(boolean doScroll) {
		loadingLayout.setVisibility(VISIBLE);
		refreshListener.onRefresh(this);
	}

	public void onRefreshComplete() {
		loadingLayout.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		checkPull(ev);
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		checkPull(ev);
		return true;
	}

	/**
	 * Refresh fires only on release, at least 100 pixels below the touch-down point, and no header
	 * follows the finger, unlike the library, which drags its header along during the pull.
	 */
	private void checkPull(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && ev.getY() - downY > 100 && isReadyForPull()) {
			setRefreshing(true);
		}
	}
}
