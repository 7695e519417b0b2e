/*
 * Shows one Qidi record at a time, picked at random from a pool fetched from Bmob. getContentList
 * asks for a random page of the newest records and appends them to list. changeData then picks one
 * at random, and randomContent displays it, sets curCike, checks the user's like and favorite
 * status and removes it from list, so a shown item leaves the pool. When the pool runs dry,
 * changeData fetches another random page. An ACTION_CHANGE broadcast swaps only the picture, and
 * the play button opens PlayActivity for curCike.
 */
package me.dalretia.qidi.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.listener.FindListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.smartandroid.sa.view.AutoLoading;

import java.util.ArrayList;
import java.util.List;

import me.dalretia.qidi.R;
import me.dalretia.qidi.conf.Conf;
import me.dalretia.qidi.entity.Qidi;
import me.dalretia.qidi.entity.Star;
import me.dalretia.qidi.entity.Zan;
import me.dalretia.qidi.utils.ToastUtil;

/**
 * 每日推荐
 * 
 */
@SuppressLint("JavascriptInterface")
public class MainFragment extends Fragment implements View.OnClickListener{
	/**
	 * iv_play is visible only after the picture has loaded; ImgLoad hides it in every other load
	 * state.
	 */
	private ImageView iv_play,iv_img;
	private TextView tv_tags,tv_name,tv_sub;
	/**
	 * Pool of fetched items not yet shown; randomContent removes each item it displays, and an
	 * empty pool makes changeData fetch again.
	 */
	private ArrayList<Qidi> list = new ArrayList<Qidi>();//数据的集合
	/**
	 * params gives the picture a fixed 400-pixel-high placeholder box while it loads or after it
	 * fails; wrapParams lets it take the loaded image's own height.
	 */
	private LayoutParams params,wrapParams;
	private ScrollView sv;
	/**
	 * Created lazily by beginLoading; the query callbacks call showCustomView on it, so
	 * beginLoading must run before any query result arrives.
	 */
	private AutoLoading box;
	/**
	 * Item now on screen, read by onClick for the play button; it stays an empty Qidi until the
	 * first item is shown.
	 */
	public Qidi curCike = new Qidi();
	private String strUrl="";
	/**
	 * Page size: the query's limit and the step of its skip offset.
	 */
	private int limit = 6;
	/**
	 * Random page index of the last request, 0 to 14; an empty result on page 0 is what shows the
	 * failure view.
	 */
	private int curPage = 0;
	private ImageLoader loader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView has returned, so getView() returns the inflated layout that
		// initView looks up; the receiver registered here is unregistered in onDestroy.
		registerBroadcastReceiver();
		initView();
		getContentList();
	}

	/**
	 * 开始加载
	 */
	private void beginLoading() {
		// The first call wraps sv in an AutoLoading box with a custom view keyed "failure", which
		// the query callbacks later show by that key; later calls only reshow the loading layout.
		if (box==null) {
			box = new AutoLoading(getActivity(), sv);
			box.setLoadingMessage("我们正在努力加载，请等待~");
			View emptyCollectionView = View.inflate(getActivity(),
					R.layout.exception_failure, null);
			box.addCustomView(emptyCollectionView, "failure");
			box.showLoadingLayout();
		} else {
			box.showLoadingLayout();
		}
	}
	
	/**
	 * 获取内容集合
	 */
	private void getContentList() {
		beginLoading();
		
		// Math.random() lies in [0,1), so the cast gives 0 to 14; with limit 6, page 3 skips 18
		// rows and asks for rows 19 to 24 of the newest-first order.
		int i =(int)(Math.random() * 15);
		curPage=i;
		//请求服务器
		BmobQuery<Qidi> query = new BmobQuery<Qidi>();
		query.setLimit(limit);
		query.order("-createdAt");
		query.setSkip(curPage*limit);
		Log.i("info", curPage+"");
		query.findObjects(getActivity(), new FindListener<Qidi>() {
			
			@Override
			public void onSuccess(List<Qidi> object) {
				// Results are appended to any items still in the list. An empty result leaves the
				// list empty, so changeData requests another random page; an empty page 0 means
				// there are no rows at all, so the failure view shows instead.
				for(Qidi qd:object)
				{
					list.add(qd);
				}
				if (object.isEmpty() && curPage == 0) {
					box.showCustomView("failure");
				} else {
					changeData();
				}
				
			}
			
			@Override
			public void onError(int code, String msg) {
				box.showCustomView("failure");
			}
		});
	}

	/**
	 * 随机从集合化提取数据
	 */
	private void randomContent(Qidi qidi) {
		// Hides the loading or failure layer so the content beneath it shows.
		box.hideAll();
		tv_name.setText(qidi.getTitle());
		tv_sub.setText("来自启迪");
		// Commas in the tag string become two tabs each, so tags "a,b" appear after the label as
		// a, two tabs, b.
		tv_tags.setText("标签："+qidi.getTags().replace(",", "\t\t"));
		// ImgLoad switches the image view between the placeholder and the loaded layout as this
		// load progresses.
		loader.displayImage(qidi.getLarge(), iv_img,new ImgLoad());
		sv.setFocusableInTouchMode(true);
		sv.scrollTo(0, 0);
		curCike=qidi;
		// Both checks are asynchronous, run only for a logged-in user, and report their result
		// through broadcasts.
		getZanStatus(qidi);
		getStarStatus(qidi);
		// Removing it keeps it from being picked again from this pool.
		list.remove(qidi);

	}
	public Qidi getCurCike() {
		return curCike;
	}

	private void initView() {
		loader = ImageLoader.getInstance();
		iv_play = (ImageView) getView().findViewById(R.id.iv_play);
		iv_img = (ImageView) getView().findViewById(R.id.iv_img);
		tv_name = (TextView) getView().findViewById(R.id.tv_name);
		tv_sub = (TextView) getView().findViewById(R.id.tv_sub);
		tv_tags = (TextView) getView().findViewById(R.id.tv_tags);
		sv = (ScrollView) getView().findViewById(R.id.sv);
		tv_sub.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 400);
		wrapParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * For start, failure and cancel, it keeps the play button hidden and shows a centred launcher
	 * icon in the fixed 400-pixel box on the load colour. Only a completed load switches to wrap
	 * height and centre crop and shows the play button.
	 */
	class ImgLoad implements ImageLoadingListener
	{

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			iv_img.setLayoutParams(params);
			iv_img.setBackgroundColor(getActivity().getResources().getColor(R.color.load));
			iv_img.setScaleType(ScaleType.CENTER);
			iv_play.setVisibility(View.GONE);
            iv_img.setImageResource(R.drawable.ic_launcher);
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			iv_img.setLayoutParams(wrapParams);
			iv_img.setScaleType(ScaleType.CENTER_CROP);
			iv_play.setVisibility(View.VISIBLE);
			
		}

		@Override
		public void onLoadingFailed(String imageUri, View arg1, FailReason arg2) {
			iv_img.setLayoutParams(params);
			iv_img.setBackgroundColor(getActivity().getResources().getColor(R.color.load));
			iv_img.setScaleType(ScaleType.CENTER);
			iv_play.setVisibility(View.GONE);
			iv_img.setImageResource(R.drawable.ic_launcher);
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
			iv_img.setLayoutParams(params);
			iv_img.setBackgroundColor(getActivity().getResources().getColor(R.color.load));
			iv_img.setScaleType(ScaleType.CENTER);
			iv_play.setVisibility(View.GONE);
			iv_img.setImageResource(R.drawable.ic_launcher);
		}
		
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Swaps only the picture for a random pooled item, without the ImgLoad listener.
			// curCike, the texts and the pool stay unchanged, and an empty pool ignores the
			// broadcast.
			if (intent.getAction().equals("ACTION_CHANGE") && !list.isEmpty()) {
				int i =(int)(Math.random() * list.size());
				Qidi qidi= list.get(i);
				loader.displayImage(qidi.getLarge(), iv_img);

			}
		}
	};

	private void registerBroadcastReceiver()
	{
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ACTION_CHANGE");
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated; the same receiver object is passed to
		// both calls.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	/**
	 * 改变数据
	 */
	public void changeData() {
		// An empty pool triggers a new random fetch, whose success handler calls back into this
		// method. Otherwise one pooled item is chosen with equal chance; with 4 items,
		// Math.random() * 4 gives index 0 to 3.
		if (list.size()==0) {
			getContentList();
		} else {
			int i =(int)(Math.random() * list.size());
			Qidi qd= list.get(i);
			randomContent(qd);
		}
	}
	
	/**
	 * 获取点赞的状态
	 */
	private void getZanStatus(Qidi ck)
	{
		// With no logged-in user there is nothing to check and no broadcast is sent.
		if (Conf.user!=null) {
			BmobQuery<Zan> zan = new BmobQuery<Zan>();
			// Finds the Zan objects in the item's zan relation. Each one whose userId equals the
			// current user's objectId sends ACTION_ZAN, so several matches send it several times.
			zan.addWhereRelatedTo("zan", new BmobPointer(ck));
			zan.findObjects(getActivity(), new FindListener<Zan>() {
				
				@Override
				public void onSuccess(List<Zan> zans) {
					for(Zan z:zans){
						if (z.getUserId().equals(Conf.user.getObjectId())) {
							Intent intent = new Intent("ACTION_ZAN");
							getActivity().sendBroadcast(intent);
						}
					}
				}
				
				@Override
				public void onError(int code, String msg) {
					ToastUtil.show(getActivity(), "获取点赞状态失败");
				}
			});
		}
		
	}
	
	/**
	 * 获取收藏的状态
	 */
	private void getStarStatus(Qidi ck)
	{
		if (Conf.user!=null) {
			BmobQuery< Star> star = new BmobQuery<Star>();
			// Same lookup over the star relation; each ACTION_STAR carries the matching Star's
			// objectId as an extra.
			star.addWhereRelatedTo("star", new BmobPointer(ck));
			star.findObjects(getActivity(), new FindListener<Star>() {
				
				@Override
				public void onSuccess(List<Star> stars) {
					for(Star s:stars){
						if (s.getUserId().equals(Conf.user.getObjectId())) {
							Intent intent = new Intent("ACTION_STAR");
							intent.putExtra("objectId", s.getObjectId());
							getActivity().sendBroadcast(intent);
						}
					}
				}
				
				@Override
				public void onError(int code, String msg) {
					ToastUtil.show(getActivity(), "获取收藏状态失败");
				}
			});
		}
		
	}

	@Override
	public void onClick(View v) {
		// tv_sub also has this listener but falls to default and does nothing. Only iv_play starts
		// PlayActivity, passing curCike's video URL and title as extras.
		switch (v.getId()) {
		case R.id.iv_play:
			Intent intent = new Intent(getActivity(),PlayActivity.class);
			intent.putExtra("url", curCike.getVideo());
			intent.putExtra("name", curCike.getTitle());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
