/*
 * Registration screen that checks the entered email and password, builds a user object from the
 * form and signs it up with Bmob in the background. onCreate loads the layout, tints the system
 * bars, binds the views and plays the enter animation; the back arrow and the back key both run
 * the exit animation. On a successful sign-up the new user is kept in Conf.user, an "ACTION_REG"
 * broadcast is sent and MainActivity is opened; on failure only a toast with the server message is
 * shown.
 */
package me.dalretia.qidi.uc;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.listener.SaveListener;

import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import me.dalretia.qidi.MainActivity;
import me.dalretia.qidi.R;
import me.dalretia.qidi.base.BaseActivity;
import me.dalretia.qidi.conf.Conf;
import me.dalretia.qidi.entity.CikeUser;
import me.dalretia.qidi.utils.ToastUtil;
import me.dalretia.qidi.utils.ToastUtils;
import me.dalretia.qidi.view.CheckBox;
import me.dalretia.qidi.view.FloatingEditText;
import me.dalretia.qidi.view.SystemBarTintManager;

public class Reg1Activity extends BaseActivity implements OnClickListener,SwichLayoutInterFace{


	/**
	 * 界面组件
	 */
	private ImageView iv_left;
	private TextView tv_ok;
	private FloatingEditText et_age;
	private FloatingEditText et_password;
	private FloatingEditText et_email;
	private CheckBox cb_sex;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg1);//加载注册布局
		// initView runs after setContentView because findViewById only finds views in the loaded
		// layout.
		initStatus();
		initView();
		setEnterSwichLayout();
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initStatus() {
		// The translucent bar flags exist from KitKat (API 19), so older devices keep their
		// default bars; @TargetApi only silences lint for the calls inside this guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// Translucent status bar
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			// With both bars translucent the layout draws under them, and the tint manager paints
			// the status bar area with global_bg.
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// enable status bar tint
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.global_bg);//通知栏所需颜色
		}
	}

	private void initView() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_left.setOnClickListener(this);
		
		et_age = (FloatingEditText) findViewById(R.id.et_age);
		et_password = (FloatingEditText) findViewById(R.id.et_password);
		et_email = (FloatingEditText) findViewById(R.id.et_email);
		cb_sex = (CheckBox) findViewById(R.id.cb_sex);
		
		
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(this);
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_left:
			setExitSwichLayout();
			break;
		case R.id.tv_ok:
			
			//验证
			if(et_email.getText().toString().trim().length() == 0){
				ToastUtils.showAlertToast(this, "手机号码不能空哦~",R.id.v_parent);
				return;
			}
			if(et_password.getText().toString().trim().length() < 6){
				ToastUtils.showAlertToast(this, "密码不能少于6位哦~",R.id.v_parent);
				return;
			}
			reg();
			break;
		default:
			break;
		}

	}

	/**
	 * The email text becomes both username and email, and age is passed on as a trimmed string
	 * that can be empty because it is not checked.
	 */
	private void reg() {
		final CikeUser cu = new CikeUser();
		cu.setUsername(et_email.getText().toString().trim());
		cu.setPassword(et_password.getText().toString().trim());
		cu.setEmail(et_email.getText().toString().trim());
		cu.setAge(et_age.getText().toString().trim());
		
		if(cb_sex.isChecked()){
			cu.setSex(true);
		}else{
			cu.setSex(false);
		}
		
		// signUp returns at once and its callbacks run later, so the form stays on screen until
		// one of them fires.
		cu.signUp(Reg1Activity.this, new SaveListener() {
			@Override
			public void onSuccess() {
				ToastUtil.show(getApplicationContext(), "注册成功");
				// Conf.user is reached through the class, so the registered user stays available
				// to other code after this screen is gone.
				Conf.user = cu;
				// A broadcast with a custom action string and no extras; any receiver registered
				// for "ACTION_REG" learns that a sign-up finished.
				Intent intent = new Intent("ACTION_REG");
				sendBroadcast(intent);
				gotoActivity(MainActivity.class, true);
			}

			@Override
			public void onFailure(int code, String msg) {
				ToastUtil.show(getApplicationContext(), "注册失败:" + msg);
			}
		});
	}
	
	/**
	 * The back key is handled on release and returns true, so the default back handling does not
	 * run and the exit slide plays instead; every other key goes to the superclass.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {//返回默认
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			flag = true;
			setExitSwichLayout();
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.get3DRotateFromLeft(this,false,null);
	}
	
	@Override
	public void setExitSwichLayout() {
		SwitchLayout.getSlideToRight(this, true, null);
	}

}
