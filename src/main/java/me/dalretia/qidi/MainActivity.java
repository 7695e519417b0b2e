/*
 * Hosts the main screen. It switches between a content fragment and a settings fragment, and runs
 * like (zan), star and share actions on the Qidi item the main fragment currently shows. Liking
 * and starring each make two chained asynchronous Bmob calls: first save a Zan or Star record,
 * then on success add it to the item's relation and raise the item's counter. The star toggle
 * reads the shared isStar flag and objectId. A successful save or an ACTION_STAR broadcast sets
 * them, and an ACTION_ZHUXIAO broadcast or a circle-button press resets the flag. The receiver
 * registered in onCreate is unregistered in onDestroy.
 */
package me.dalretia.qidi;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

import me.dalretia.qidi.conf.Conf;
import me.dalretia.qidi.entity.Cike;
import me.dalretia.qidi.entity.CikeUser;
import me.dalretia.qidi.entity.Qidi;
import me.dalretia.qidi.entity.Star;
import me.dalretia.qidi.entity.Zan;
import me.dalretia.qidi.uc.LoginActivity;
import me.dalretia.qidi.ui.MainFragment;
import me.dalretia.qidi.ui.SetFragment;
import me.dalretia.qidi.utils.ToastUtil;
import me.dalretia.qidi.utils.ToastUtils;
import me.dalretia.qidi.view.CircleButton;
import me.dalretia.qidi.view.SystemBarTintManager;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Index 0 holds the main fragment and index 1 the settings fragment; onClick hides both and
	 * then shows one of them.
	 */
	private Fragment[] mFragments;
	private FragmentManager fragmentManager;
	/**
	 * Replaced by a fresh transaction at the start of every onClick, because a committed
	 * transaction cannot be reused.
	 */
	private FragmentTransaction fragmentTransaction;
	private MainFragment mainFragment;
	private SetFragment setFragment;

	private TextView tv_change;
	private CircleButton cb;
	private ImageView iv_star, iv_zan, iv_share, iv_set;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast; 0 means no press
	 * yet.
	 */
	private long firstTime = 0;
	private FrontiaSocialShare mSocialShare;
	/**
	 * Reused for every share; each share overwrites its title, image, content and link.
	 */
	private FrontiaSocialShareContent mImageContent = new FrontiaSocialShareContent();
	private ArrayList<Cike> cikes = new ArrayList<Cike>();
	/**
	 * True while the current item counts as starred; it decides whether a star press deletes or
	 * saves.
	 */
	private boolean isStar = false;

	/**
	 * Id of the Star record that delStar deletes; it is filled by a successful star save or by the
	 * ACTION_STAR extra.
	 */
	private String objectId = "";
	private Cike cike;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置显示title为false
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView, because the framework rejects
		// window features once content is set.
		setContentView(R.layout.activity_main);
		
		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerBroadcastReceiver();// 注册广播接收器

		Bmob.initialize(this, "YOUR_BMOB_APP_ID");
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// 初始化当前用户
		CikeUser user = BmobUser.getCurrentUser(this, CikeUser.class);
		// Conf.user is shared static state; while it is null, like and star presses open
		// LoginActivity instead.
		Conf.user = user;

		// 初始化百度分享
		Frontia.init(this.getApplicationContext(),
				"YOUR_BAIDU_API_KEY"); // 百度开放平台申请的API
												// Key，必须使用正确的秘钥
		// 获取分享实例
		mSocialShare = Frontia.getSocialShare();
		mSocialShare.setContext(this);

		initStatus();// 设置状态栏

		UmengUpdateAgent.update(this); // 友盟自动更新

		// 碎片化处理
		mFragments = new Fragment[2];
		fragmentManager = getSupportFragmentManager();
		// Both fragments come from the layout, so they are looked up by id rather than created
		// here.
		mFragments[0] = fragmentManager.findFragmentById(R.id.fragement_main);
		mFragments[1] = fragmentManager
				.findFragmentById(R.id.fragement_setting);

		// Hiding both and then showing index 0 makes the app start on the main fragment.
		fragmentTransaction = fragmentManager.beginTransaction().hide(
				mFragments[0]).hide(mFragments[1]);
		fragmentTransaction.show(mFragments[0]).commit();

		// These casts assume the layout places a MainFragment and a SetFragment at those ids; any
		// other type throws ClassCastException.
		mainFragment = (MainFragment) mFragments[0];
		setFragment = (SetFragment) mFragments[1];

		tv_change = (TextView) findViewById(R.id.tv_change);
		iv_set = (ImageView) findViewById(R.id.iv_set);
		iv_star = (ImageView) findViewById(R.id.iv_star);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		cb = (CircleButton) findViewById(R.id.circle_button);

		tv_change.setOnClickListener(this);
		cb.setOnClickListener(this);
		iv_zan.setOnClickListener(this);
		iv_star.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_set.setOnClickListener(this);

	}

	// 注册广播接收器
	private void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("ACTION_ZAN");
		myIntentFilter.addAction("ACTION_STAR");
		myIntentFilter.addAction("ACTION_ZHUXIAO");

		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initStatus() {
		// The translucent status and navigation flags exist only from KitKat on; older versions
		// keep their default bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// Translucent status bar
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			// Colours the now-translucent status bar with global_bg.
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);

			tintManager.setStatusBarTintResource(R.color.global_bg);
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// ACTION_ZAN marks the current item as liked and blocks further like presses until the
			// icons are reset.
			if (action.equals("ACTION_ZAN")) {
				iv_zan.setImageResource(R.drawable.icon_cool_pressed);
				iv_zan.setClickable(false);

			} else if (action.equals("ACTION_STAR")) {
				iv_star.setImageResource(R.drawable.icon_star_pressed);
				// ACTION_STAR must carry extras with an objectId, because getExtras() returns null
				// when there are none; delStar later deletes by this id.
				objectId = intent.getExtras().getString("objectId");
				isStar = true;
			} else if (action.equals("ACTION_ZHUXIAO")) {
				iv_zan.setImageResource(R.drawable.zan_selector);
				iv_zan.setClickable(true);
				iv_star.setImageResource(R.drawable.star_selector);
				iv_star.setClickable(true);
				isStar = false;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Every click starts from both fragments hidden. A branch that never commits discards this
		// transaction, so the visible fragment stays as it was.
		fragmentTransaction = fragmentManager.beginTransaction().hide(
				mFragments[0]).hide(mFragments[1]);
		switch (v.getId()) {
		case R.id.iv_set:// 设置
			fragmentTransaction.show(mFragments[1]).commit();
			break;
		case R.id.tv_change:
			fragmentTransaction.show(mFragments[0]).commit();
			mainFragment.changeData();
			break;

		// changeData runs only if the main fragment is already visible, so a press from settings
		// just returns to the main screen. The like and star state is then reset for the new item.
		case R.id.circle_button:
			if (mainFragment.isVisible()) {
				mainFragment.changeData();
			}
			fragmentTransaction.show(mFragments[0]).commit();
			iv_zan.setImageResource(R.drawable.zan_selector);
			iv_zan.setClickable(true);
			iv_star.setImageResource(R.drawable.star_selector);
			iv_star.setClickable(true);
			isStar = false;
			break;

		case R.id.iv_zan:// 点赞
			// While settings is showing, the first press only brings back the main fragment; the
			// like itself needs another press.
			if (!mainFragment.isVisible()) {
				fragmentTransaction.show(mFragments[0]).commit();
				break;
			}
			if (Conf.user != null) {
				final Zan zan = new Zan();

				final Qidi c = mainFragment.getCurCike();

				zan.setQidi(c);
				zan.setId(c.getObjectId());
				zan.setUserId(Conf.user.getObjectId());
				// Content is stored as plain text with the HTML removed and cut to 200 characters:
				// 350 characters keep their first 200, while 120 stay whole.
				if (Html.fromHtml(c.getContent()).toString().length() > 200) {
					zan.setContent(Html.fromHtml(c.getContent()).toString()
							.substring(0, 200));
				} else {
					zan.setContent(Html.fromHtml(c.getContent()).toString());
				}
				zan.setTitle(c.getTitle());
				zan.setType(c.getType());
				zan.setSource(c.getSource());
				// The save runs first, and only its success links the record to the item and
				// raises the count. A failed save therefore leaves the item untouched.
				zan.save(getApplicationContext(), new SaveListener() {

					@Override
					public void onSuccess() {
						iv_zan.setImageResource(R.drawable.icon_cool_pressed);
						iv_zan.setClickable(false);
						addZanToCike(zan, c);
					}

					@Override
					public void onFailure(int code, String msg) {
						ToastUtil.show(getApplicationContext(), "\u70b9\u8d5e\u5931\u8d25");
					}
				});
			} else {
				// With no logged-in user, a like press opens the login screen.
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.iv_star:// 星标
			if (!mainFragment.isVisible()) {
				fragmentTransaction.show(mFragments[0]).commit();
				break;
			}
			if (Conf.user != null) { // 防止空指针异常
				// 星标
				final Qidi c = mainFragment.getCurCike();
				final Star star = new Star();
				star.setQidi(c);
				star.setId(c.getObjectId());
				star.setUserId(Conf.user.getObjectId());
				if (Html.fromHtml(c.getContent()).toString().length() > 200) {
					star.setContent(Html.fromHtml(c.getContent()).toString()
							.substring(0, 200));
				} else {
					star.setContent(Html.fromHtml(c.getContent()).toString());
				}
				star.setTitle(c.getTitle());
				star.setType(c.getType());
				star.setSource(c.getSource());

				// isStar selects the toggle: delete the existing record when starred, otherwise
				// save a new one.
				if (isStar) {
					delStar(star);
				} else {
					star.save(getApplicationContext(), new SaveListener() {

						@Override
						public void onSuccess() {
							// The saved id is kept so the next press can delete this record.
							objectId = star.getObjectId();
							iv_star.setImageResource(R.drawable.icon_star_pressed);
							// 添加收藏
							addStarToCike(star, c);
						}

						@Override
						public void onFailure(int code, String msg) {
							ToastUtil.show(getApplicationContext(), "\u6536\u85cf\u5931\u8d25");
						}
					});
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.iv_share:// 分享
			if (!mainFragment.isVisible()) {
				fragmentTransaction.show(mFragments[0]).commit();
				break;
			}
			final Qidi ck = mainFragment.getCurCike();
			// Concatenating with an empty string turns a null title into the text "null" instead
			// of passing null.
			mImageContent.setTitle("" + ck.getTitle()); // 分享的title
			mImageContent.setImageUri(Uri.parse(ck.getMedium()));// 分享的图片地址
			// The share text is the title with the HTML removed and cut to 139 characters, so a
			// 150-character title keeps its first 139.
			if (Html.fromHtml(ck.getTitle()).toString().length() > 139) {
				mImageContent.setContent(Html.fromHtml(ck.getTitle()).toString()
						.substring(0, 139));
			} else {
				mImageContent.setContent(Html.fromHtml(ck.getTitle())
						.toString());
			}
			mImageContent.setLinkUrl(ck.getUrl()); // 分享的链接
			mImageContent
					.setWXMediaObjectType(5);

			// The share panel is anchored to the window's decor view. Its callbacks only show
			// toasts, and cancel does nothing.
			mSocialShare.show(
					getWindow().getDecorView(),
					mImageContent,
					FrontiaSocialShare.FrontiaTheme.LIGHT,
					new FrontiaSocialShareListener() {

						@Override
						public void onSuccess() {
							ToastUtils.showToast(getApplicationContext(),
									"\u5206\u4eab\u6210\u529f");
						}

						@Override
						public void onFailure(int code, String msg) {
							ToastUtils.showToast(getApplicationContext(),
									"\u5206\u4eab\u5931\u8d25");
						}

						@Override
						public void onCancel() {
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a relation holding only the new Zan and raises the count from the local copy, for
	 * example 4 to 5, before update sends both to the server.
	 */
	private void addZanToCike(Zan zan, final Qidi cike) {
		BmobRelation zans = new BmobRelation();
		zans.add(zan);
		cike.setZan(zans);
		cike.setZans(cike.getZans() + 1);
		cike.update(this, new UpdateListener() {

			@Override
			public void onSuccess() {
				iv_zan.setImageResource(R.drawable.icon_cool_pressed);
				iv_zan.setClickable(false);
			}

			@Override
			public void onFailure(int code, String msg) {
				ToastUtil.show(getApplicationContext(), "\u70b9\u8d5e\u5931\u8d25");
			}
		});

	}

	/**
	 * Follows the same two-step pattern as addZanToCike. isStar becomes true only after the item
	 * update succeeds, so after a failed update the next press saves again.
	 */
	private void addStarToCike(Star star, final Qidi cike) {
		BmobRelation stars = new BmobRelation();
		stars.add(star);
		cike.setStar(stars);
		cike.setStars(cike.getStars() + 1);
		cike.update(this, new UpdateListener() {

			@Override
			public void onSuccess() {
				iv_star.setImageResource(R.drawable.icon_star_pressed);
				isStar = true;
			}

			@Override
			public void onFailure(int code, String msg) {
				ToastUtil.show(getApplicationContext(), "\u6536\u85cf\u5931\u8d25");
			}
		});

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Two back presses within 800 ms exit. Presses at 1000 and 1500 ms exit, while at 1000
			// and 2000 ms the second press only repeats the toast and moves firstTime. The first
			// press always shows the toast because firstTime starts at 0.
			if (secondTime - firstTime > 800) {
				Toast.makeText(MainActivity.this, "\u518d\u6b21\u70b9\u51fb\u8fd4\u56de\u9000\u51fa",
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {
				// 完全退出程序
				System.exit(0);
			}
		}
		// Keys other than back, and a back press that does not exit, fall through to the default
		// handling.
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Deletes by the stored objectId, not by the id of st; st serves only to reach its item and
	 * lower that item's star count on success.
	 */
	private void delStar(final Star st) {
		// 按广播收到的或刚保存的 objectId 删除收藏
		final Star star = new Star();
		star.setObjectId(objectId);
		star.delete(this, new DeleteListener() {

			@Override
			public void onSuccess() {
				ToastUtil.show(getApplicationContext(), "\u53d6\u6d88\u6536\u85cf\u6210\u529f");
				iv_star.setImageResource(R.drawable.star_selector);
				isStar = false;
				// The count drops from the local copy, for example 3 to 2, and the update runs
				// with no listener.
				st.getQidi().setStars(st.getQidi().getStars() - 1);
				st.getQidi().update(getApplicationContext(), null);
			}

			@Override
			public void onFailure(int code, String msg) {
				ToastUtil.show(getApplicationContext(), "\u53d6\u6d88\u6536\u85cf\u5931\u8d25");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcastReceiver in onCreate.
		unregisterReceiver(mBroadcastReceiver);
	}
}
