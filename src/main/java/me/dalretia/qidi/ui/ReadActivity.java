/*
 * Shows one Qidi item, fetched by the id extra, with its title and image, and lets the user remove
 * it from or add it to their favorites. The screen opens in the starred state, with objectId taken
 * from the extra as the Star to delete. Tapping the star either deletes that Star or saves a new
 * Star copied from the item, links it to the item's star relation and raises its star count; each
 * outcome is broadcast as ACTION_DEL or ACTION_ADD. Back and the left arrow leave through a
 * slide-out animation, and the play button opens PlayActivity.
 */
package me.dalretia.qidi.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.GetListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import me.dalretia.qidi.R;
import me.dalretia.qidi.base.BaseActivity;
import me.dalretia.qidi.conf.Conf;
import me.dalretia.qidi.entity.Qidi;
import me.dalretia.qidi.entity.Star;
import me.dalretia.qidi.utils.ToastUtil;
import me.dalretia.qidi.view.SystemBarTintManager;

/**
 * 启迪详情
 * 
 */
public class ReadActivity extends BaseActivity implements View.OnClickListener,
		SwichLayoutInterFace {
	private ImageView iv_left, iv_star,iv_img, iv_play;
	private Intent intent;
	/**
	 * True means a Star record named by objectId exists for this item, so the next star tap
	 * deletes it instead of saving a new one.
	 */
	private boolean isStar = true;
	/**
	 * Empty until getContent succeeds; a star or play tap before then works on the empty object.
	 */
	private Qidi curCike = new Qidi();
	private String id, objectId = "";
	private TextView tv_title;
	private ImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);
		setEnterSwichLayout();
		initStatus();
		initView();
		
	}

	private void initView() {
		loader=ImageLoader.getInstance();
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_star = (ImageView) findViewById(R.id.iv_star);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_play = (ImageView) findViewById(R.id.iv_play);
		iv_img = (ImageView) findViewById(R.id.iv_img);

		iv_star.setOnClickListener(this);
		iv_play.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		// Starts in the favorited state, so the first star tap deletes the Star named by the
		// objectId extra.
		iv_star.setImageResource(R.drawable.icon_star_pressed);
		isStar = true;
		intent = getIntent();
		// getExtras() must be non-null, and the launching intent has to carry both the id and
		// objectId extras.
		id = intent.getExtras().getString("id");
		objectId = intent.getExtras().getString("objectId");
		getContent();
	}


	/**
	 * 请求详情
	 */
	private void getContent() {	
		BmobQuery<Qidi> query = new BmobQuery<Qidi>();
		// Asynchronous: the title and image appear only when the fetch returns, and curCike is
		// replaced by the fetched object.
		query.getObject(this, id, new GetListener<Qidi>() {

			@Override
			public void onSuccess(Qidi object) {
				curCike = object;
				
				tv_title.setText(curCike.getTitle());
				loader.displayImage(curCike.getLarge(), iv_img);
			}

			@Override
			public void onFailure(int code, String arg0) {
				ToastUtil.show(getApplicationContext(), "获取详情失败");
			}
		});
	}

	private void initStatus() {
		// Translucent bars and the status-bar tint apply only from API 19 (KitKat) on; older
		// versions keep the default bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// 使用颜色资源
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
		boolean b = false;
		// Back is consumed (true is returned) and only the exit slide runs; other keys get the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setExitSwichLayout();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			setExitSwichLayout();
			break;

		case R.id.iv_star: {
			final Star star = new Star();
			star.setQidi(curCike);
			star.setId(curCike.getObjectId());
			// Requires a logged-in user, since Conf.user is dereferenced here.
			star.setUserId(Conf.user.getObjectId());
			// Keeps at most 200 characters of the HTML content's plain text. A 350-character text
			// is cut to its first 200, and a 120-character one stays whole.
			if (Html.fromHtml(curCike.getContent()).toString().length()>200) {
				star.setContent(Html.fromHtml(curCike.getContent()).toString().substring(0, 200));	
			} else {
				star.setContent(Html.fromHtml(curCike.getContent()).toString());	
			}
			star.setTitle(curCike.getTitle());
			star.setType(curCike.getType());
			star.setSource(curCike.getSource());
			if (isStar) {
				delStar(star);
			} else {
				star.save(getApplicationContext(), new SaveListener() {

					@Override
					public void onSuccess() {
						// Records the new Star's id so that a later tap can delete it.
						objectId = star.getObjectId();
						iv_star.setImageResource(R.drawable.icon_star_pressed);
						addStarToCike(star, curCike);
					}

					@Override
					public void onFailure(int arg0, String arg1) {
						ToastUtil.show(getApplicationContext(), "收藏失败");

					}
				});
			}

		}
			break;
		case R.id.iv_play:{
			Intent intent = new Intent(this,PlayActivity.class);
			intent.putExtra("url", curCike.getVideo());
			intent.putExtra("name", curCike.getTitle());
			startActivity(intent);
		}		
		break;
		
		default:
			break;
		}

	}

	/**
	 * 收藏关联关系
	 */
	private void addStarToCike(final Star star, final Qidi curCike) {
		BmobRelation stars = new BmobRelation();
		stars.add(star);
		curCike.setStar(stars);
		// Adds the relation and raises the stored favorite count by one in a single update.
		curCike.setStars(curCike.getStars()+1L);
		curCike.update(this, new UpdateListener() {

			@Override
			public void onSuccess() {
				iv_star.setImageResource(R.drawable.icon_star_pressed);
				// isStar becomes true only after both the save and this update succeed.
				isStar = true;
				Intent intent = new Intent("ACTION_ADD");
				ReadActivity.this.sendBroadcast(intent);
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				ToastUtil.show(getApplicationContext(), "收藏失败");

			}
		});

	}

	/**
	 * 删除收藏
	 */
	private void delStar(Star st) {
		// Deletes by objectId: the intent extra's Star, or the Star saved last; the passed Star is
		// not used for this.
		Star star = new Star();
		star.setObjectId(objectId);

		star.delete(this, new DeleteListener() {

			@Override
			public void onSuccess() {
				ToastUtil.show(getApplicationContext(), "取消收藏成功");		
				iv_star.setImageResource(R.drawable.star_selector);
				isStar = false;
				// Lowers the count locally and saves it with no listener, so the outcome of this
				// update is not checked.
				curCike.setStars(curCike.getStars()-1L);
				curCike.update(getApplicationContext(), null);
				Intent intent = new Intent("ACTION_DEL");
				ReadActivity.this.sendBroadcast(intent);
			}

			@Override
			public void onFailure(int arg0, String arg1) {
				ToastUtil.show(getApplicationContext(), "取消收藏失败");

			}
		});

	}
}
