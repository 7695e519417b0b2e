/*
 * Paged list of Qidi video records loaded from Bmob, newest first, ten per page, shown in a
 * pull-to-refresh list. A pull-down, and the refreshing state set in deal(), reload page 0 and
 * replace the list, while reaching the last item appends the page numbered curPage. The lists
 * ArrayList is both the adapter's data and the source for item clicks, and curPage counts the
 * pages loaded since the last refresh. Tapping an item opens PlayActivity with that record's video
 * URL and title.
 */
package me.dalretia.qidi.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.dalretia.qidi.R;
import me.dalretia.qidi.adapter.ListAdapter;
import me.dalretia.qidi.base.BaseActivity;
import me.dalretia.qidi.entity.Qidi;
import me.dalretia.qidi.view.SystemBarTintManager;

public class ListActivity extends BaseActivity implements OnClickListener,SwichLayoutInterFace,OnRefreshListener<ListView>,OnLastItemVisibleListener,OnItemClickListener,OnItemLongClickListener{

	private ImageView iv_back;
	/**
	 * Backing data for ListAdapter; each change to it is followed by notifyDataSetChanged so the
	 * view matches.
	 */
	private ArrayList<Qidi> lists = new ArrayList<Qidi>();
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private ListAdapter adapter;

	private Qidi curQidi;
	/**
	 * Tells getList whether a result replaces the list (refresh) or is appended (more).
	 */
	private final static int STATE_REFRESH = 0;// 下拉刷新
	private final static int STATE_MORE = 1;// 加载更多

	private int limit = 10; // 每页的数据是10条

	/**
	 * Index of the next page to fetch on scroll; it is reset to 0 and then incremented once for
	 * each non-empty result.
	 */
	private int curPage = 0; // 当前页的编号，从0开始

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lists);
		setEnterSwichLayout();
		initStatus();
		initView();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_left);
		iv_back.setOnClickListener(this);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLastItemVisibleListener(this);

		// The inner ListView is needed here because the long-click listener is set on it rather
		// than on the wrapper.
		listView = mPullRefreshListView.getRefreshableView();

		mPullRefreshListView.getLoadingLayoutProxy().setHeadTextColor(getResources().getColor(R.color.gray));
		mPullRefreshListView.getLoadingLayoutProxy().setSubHeadTextColor(getResources().getColor(R.color.gray));

		listView.setOnItemLongClickListener(this);
		adapter = new ListAdapter(this, lists);
		mPullRefreshListView.setAdapter(adapter);

		// 占位条目，随后在 deal() 中移除
		Qidi placeholder = new Qidi();
		placeholder.setObjectId("000");

		lists.add(placeholder);

		deal();
	}

	private void deal() {
		// setRefreshing(false) puts the list into the refreshing state without scrolling the
		// header into view, which calls onRefresh and so loads page 0 for the first time.
		mPullRefreshListView.setRefreshing(false);
		// Removing through the iterator lets items be dropped during the loop without a
		// ConcurrentModificationException; each item whose objectId is "000" is removed.
		Iterator<Qidi> iterator = lists.iterator();
		while (iterator.hasNext()) {
			Qidi info = iterator.next();
			if (info.getObjectId().equals("000")) {
				iterator.remove();
				adapter.notifyDataSetChanged();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.global_bg);//通知栏所需颜色

		}
	}

	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.getSlideFromRight(this, false, null);
	}

	@Override
	public void setExitSwichLayout() {
		SwitchLayout.getSlideToRight(this, true, null);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			flag = true;
			setExitSwichLayout();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_left:
			setExitSwichLayout();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Returning false leaves the long press unconsumed.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The position counts the pull-to-refresh header row, so one is subtracted: tapping the
		// first record gives position 1 and index 0 in lists.
		Qidi qidi = lists.get(position - 1);
		Intent intent = new Intent(this, PlayActivity.class);
		intent.putExtra("url", qidi.getVideo());
		intent.putExtra("name", qidi.getTitle());
		startActivity(intent);
	}

	@Override
	public void onLastItemVisible() {
		// Loads the page numbered curPage; after a refresh and one more page curPage is 2, so the
		// query skips 20 records.
		getList(curPage, STATE_MORE);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		// The label holds the current date and time in abbreviated form and is shown as the "last
		// updated" text under the pull header.
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		getList(0, STATE_REFRESH);
	}

	/**
	 * @param page
	 *            页码
	 * @param actionType
	 *            操作类型
	 */
	private void getList(int page, final int actionType) {
		BmobQuery<Qidi> query = new BmobQuery<Qidi>();
		// "-createdAt" sorts by creation time, newest first, so page 0 holds the newest records.
		query.order("-createdAt");
		query.setLimit(limit);
		// With limit 10, page 3 skips 30 records and returns the 31st to 40th newest.
		query.setSkip(limit * page); // 忽略前limit*page条记录
		query.findObjects(this, new FindListener<Qidi>() {

			@Override
			public void onSuccess(List<Qidi> object) {
				// On a non-empty result a refresh first clears the list and sets curPage to 0, and
				// every page then adds one, so a refresh leaves it at 1; an empty load-more only
				// shows a toast and keeps curPage, while an empty refresh clears the list.
				if (object.size() > 0) {
					if (actionType == STATE_REFRESH) {
						curPage = 0;
						lists.clear();
					}
					for (Qidi qidi : object) {
						lists.add(qidi);
					}
					adapter.notifyDataSetChanged();
					curPage++;
				} else if (actionType == STATE_MORE) {
					showToast("没有更多启迪了~");
				} else if (actionType == STATE_REFRESH) {
					lists.clear();
					adapter.notifyDataSetChanged();
					showToast("没有启迪视频哦~");
				}
				// onRefreshComplete runs on both the success and the error path to hide the
				// loading header or footer, so the list leaves its refreshing state whatever the
				// result.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onError(int code, String msg) {
				showToast("获取列表出错咯~");
				mPullRefreshListView.onRefreshComplete();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
