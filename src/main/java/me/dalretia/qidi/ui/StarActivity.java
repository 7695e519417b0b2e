/*
 * Shows the Star records of the user in Conf.user in a pull-to-refresh list, fetched from Bmob
 * newest first, ten per page. Pulling down calls onRefresh, which reloads page 0 and replaces the
 * list. Reaching the last row calls onLastItemVisible, which appends page curPage. Tapping a row
 * opens ReadActivity and keeps that row in curStar, so later ACTION_DEL or ACTION_ADD broadcasts
 * can remove or re-add it. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package me.dalretia.qidi.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import java.util.List;

import me.dalretia.qidi.R;
import me.dalretia.qidi.adapter.StarAdapter;
import me.dalretia.qidi.base.BaseActivity;
import me.dalretia.qidi.conf.Conf;
import me.dalretia.qidi.entity.Star;
import me.dalretia.qidi.utils.ToastUtils;
import me.dalretia.qidi.view.SystemBarTintManager;

/**
 * 
 * 收藏夹
 *
 */
public class StarActivity extends BaseActivity implements OnClickListener, SwichLayoutInterFace, OnRefreshListener<ListView>, OnLastItemVisibleListener, OnItemClickListener, OnItemLongClickListener{

	/**
	 * Action types for getList: STATE_REFRESH replaces the list contents, STATE_MORE appends to
	 * them.
	 */
	private static final int STATE_REFRESH = 0;// 下拉刷新
	private static final int STATE_MORE = 1;// 加载更多
	
	private ImageView iv_back;
	private PullToRefreshListView mPullRefreshListView;
	private ListView listView;
	private StarAdapter adapter;
	private ArrayList<Star> lists=new ArrayList<Star>();
	/**
	 * Page size; getList skips limit*page rows, so page 2 starts at row 20.
	 */
	private int limit = 10;
	/**
	 * Next page to load. Each non-empty result adds one; a refresh first resets it to 0, which
	 * leaves it at 1 afterwards.
	 */
	private int curPage = 0;
	/**
	 * Row last opened from the list; the broadcast receiver removes or re-adds exactly this
	 * object.
	 */
	private Star curStar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star);
		registerBroadcastReceiver();
		setEnterSwichLayout();
		initStatus();
		initView();
	}

	private void initView(){
		iv_back=(ImageView) findViewById(R.id.iv_left);
		iv_back.setOnClickListener(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(this);
		mPullRefreshListView.setOnLastItemVisibleListener(this);
		listView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.getLoadingLayoutProxy().setHeadTextColor(getResources().getColor(R.color.gray));
		mPullRefreshListView.getLoadingLayoutProxy().setSubHeadTextColor(getResources().getColor(R.color.gray));
		listView.setOnItemLongClickListener(this);
		adapter=new StarAdapter(this, lists);
		mPullRefreshListView.setAdapter(adapter);
		
		//为了默认出现下拉刷新
		Star star=new Star();
		// The objectId "000" is the marker that deal() searches for and removes.
		star.setObjectId("000");
		lists.add(star);
		 
		deal();
	}
	
	/** 开始刷新并移除占位项 **/
	private void deal(){
		// Enters the refreshing state without scrolling the header into view.
		mPullRefreshListView.setRefreshing(false);
		for(Star info:lists){
			if(info.getObjectId().equals("000")){
				// The break right after the removal is required, because advancing the for-each
				// iterator after changing the list would throw ConcurrentModificationException.
				this.lists.remove(info);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	@SuppressLint("InlinedApi")
	private void initStatus(){
		// Translucent system bars need API 19; older devices keep their default bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.global_bg);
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
	    
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean bool=true;
			// Back is consumed (returns true) and handled by the slide-out transition instead of
			// the default handling; every other key goes to super.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				setExitSwichLayout();
			}else{
				bool=super.onKeyDown(keyCode, event);
			}
			return bool;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_left:
				setExitSwichLayout();
				break;
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			return false;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions are one higher than indexes in lists, so position 1 maps to
			// lists.get(0).
			Star star = lists.get(position-1);
			Intent intent=new Intent(this, ReadActivity.class);
			intent.putExtra("objectId", star.getObjectId());
			intent.putExtra("id", star.getId());
			curStar=star;
			startActivity(intent);
		}

		/** 上拉加载 **/
		@Override
		public void onLastItemVisible() {
			// After one refresh curPage is 1, so this asks for rows 10 to 19 and appends them.
			getList(curPage, STATE_MORE);
		}
		/** 下拉刷新 **/
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Stamps the header's last-updated label with the current date and time before
			// reloading from page 0.
			String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			getList(0, STATE_REFRESH);
		}
		
		/**
		 * 注册接收器
		 */
		private void registerBroadcastReceiver() {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("ACTION_DEL");
			myIntentFilter.addAction("ACTION_ADD");
			// 注册广播
			registerReceiver(mBroadcastReceiver, myIntentFilter);
		}

		/**
		 * 接收器，当前收藏被删除或添加时更新列表
		 */
		private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Both branches act on curStar. ACTION_ADD appends it at the end rather than at
				// its newest-first place.
				if (action.equals("ACTION_DEL")) {
					lists.remove(curStar);
					adapter.notifyDataSetChanged();
				}else if(action.equals("ACTION_ADD")){
					lists.add(curStar);
					adapter.notifyDataSetChanged();
				}
			}
		};
		
		private void getList(final int page,final int actionType){
			BmobQuery<Star> query = new BmobQuery<Star>();
			// Needs Conf.user to be set; only Star rows whose userId matches it are returned.
			query.addWhereEqualTo("userId", Conf.user.getObjectId());
			query.order("-createdAt");
			query.setLimit(limit);
			// Example: page 3 with limit 10 skips 30 rows and fetches rows 30 to 39.
			query.setSkip(limit * page);
			query.findObjects(this, new FindListener<Star>(){
				@Override
				public void onSuccess(List<Star> object) {
					if (object.size() > 0) {
						if (actionType == STATE_REFRESH) {
							// Old rows are cleared only once a non-empty result arrives, so they
							// stay visible while the request runs.
							curPage = 0;
							lists.clear();
						}
						for (Star info : object) {
							lists.add(info);
						}
						adapter.notifyDataSetChanged();
						curPage++;
					} else {
						// An empty page while loading more changes nothing, so curPage stays and
						// the same page is requested next time. An empty refresh clears the list
						// and tells the user there are no favourites.
						if (actionType == STATE_MORE) {
						} else if (actionType == STATE_REFRESH) {
							lists.clear();
							adapter.notifyDataSetChanged();
							ToastUtils.showInfoToast(StarActivity.this, "没有收藏过哦~", R.id.v_parent);
						}
					}
					// Ends the header's refreshing state for both empty and non-empty results;
					// onError does the same.
					mPullRefreshListView.onRefreshComplete();
				}
				@Override
				public void onError(int code, String msg) {
					showToast("获取收藏列表失败："+msg);
					mPullRefreshListView.onRefreshComplete();
				}
			});
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Pairs with the registration made in onCreate.
			unregisterReceiver(mBroadcastReceiver);
		}
}
