/*
 * Builds the settings screen, which is full-screen with a tinted status bar and a slide-in entry,
 * and handles its text rows in onClick. Rows open the app-market page for this package, the Umeng
 * feedback screen, the about screen, or a forced Umeng update check. The result of that check is
 * reported by a dialog or a toast. The info row shows the version name and code, and back or the
 * left arrow slides the screen out.
 */
package me.dalretia.qidi.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import me.dalretia.qidi.R;
import me.dalretia.qidi.base.BaseActivity;
import me.dalretia.qidi.view.SystemBarTintManager;

/**
 * 设置界面
 * 
 */
public class SetActivity extends BaseActivity implements View.OnClickListener,
		SwichLayoutInterFace {
	private ImageView iv_left;
	private TextView tv_cp, tv_hp, tv_about,tv_prefer,tv_feedback,tv_update,tv_lead,tv_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag is set here, and initStatus adds the translucent-bar flags on top
		// from API 19 on.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_set);
		initStatus();
		setEnterSwichLayout();
		initView();
	}

	private void initStatus() {
		// Applies only from API 19 (KitKat) on; earlier versions keep the plain bars.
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
	

	private void initView() {
		tv_hp = (TextView) findViewById(R.id.tv_hp);
		tv_cp = (TextView) findViewById(R.id.tv_cp);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_about = (TextView) findViewById(R.id.tv_about);
		tv_prefer = (TextView) findViewById(R.id.tv_prefer);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_update = (TextView) findViewById(R.id.tv_update);
		tv_lead= (TextView) findViewById(R.id.tv_lead);
		tv_info= (TextView) findViewById(R.id.tv_info);
		tv_about.setOnClickListener(this);
		tv_hp.setOnClickListener(this);
		tv_cp.setOnClickListener(this);
		tv_lead.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		// tv_prefer and tv_lead get this listener too, but onClick has no case for them, so their
		// taps do nothing.
		tv_prefer.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		tv_update.setOnClickListener(this);
		tv_info.setOnClickListener(this);
		// The text ends with getVersion() and, in parentheses, getVersionCode(); version 1.2 with
		// code 5 shows as 1.2(5).
		tv_info.setText("时光\n  时光已逝，记忆犹存\n  当前版本:"+getVersion()+"("+getVersionCode()+")");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			setExitSwichLayout();
			break;
		case R.id.tv_hp: {
			// The market: scheme asks a store app for this package's details page. The chooser
			// lets the user pick when several apps can handle it, and NEW_TASK starts that app in
			// its own task.
			Uri uri = Uri.parse("market://details?id="
					+ getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "选择安卓市场"));
		}
			break;
		case R.id.tv_cp:
		{
			// tv_cp and tv_feedback both open the same Umeng feedback screen.
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
		}
			break;
		case R.id.tv_about:
			gotoActivity(AboutActivity.class, false);
			break;
		case R.id.tv_feedback:
			FeedbackAgent agent = new FeedbackAgent(this);
            agent.startFeedbackActivity();
            break;
		case R.id.tv_update:
			// Starts the update check on request; the listener set right after it turns the
			// returned status into user feedback.
			UmengUpdateAgent.forceUpdate(this);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
		        @Override
		        public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
		            // Any status other than 0 to 3 falls through with no message.
		            switch (updateStatus) {
		            case 0: // has update
		                UmengUpdateAgent.showUpdateDialog(SetActivity.this, updateInfo);
		                break;
		            case 1: // has no update
		                Toast.makeText(SetActivity.this, "没有更新", Toast.LENGTH_SHORT)
		                        .show();
		                break;
		            case 2: // none wifi
		                Toast.makeText(SetActivity.this, "没有wifi连接， 只在wifi下更新",
		                        Toast.LENGTH_SHORT).show();
		                break;
		            case 3: // time out
		                Toast.makeText(SetActivity.this, "超时", Toast.LENGTH_SHORT)
		                        .show();
		                break;
		            }
		        }
			});
			
			 break;
		default:
			break;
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
		// Back is consumed and replaced by the slide-out exit; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setExitSwichLayout();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;

	}

}
