/*
 * Login screen: both fields are checked for blank input, then CikeUser.login asks Bmob, and on
 * success the logged-in user goes into Conf.user, which the rest of the app reads, before the
 * screen slides out. Back and the left icon leave through the same slide animation, and the
 * register link opens Reg1Activity on top of this screen.
 */
package me.dalretia.qidi.uc;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import me.dalretia.qidi.R;
import me.dalretia.qidi.base.BaseActivity;
import me.dalretia.qidi.conf.Conf;
import me.dalretia.qidi.entity.CikeUser;
import me.dalretia.qidi.utils.ToastUtil;
import me.dalretia.qidi.utils.ToastUtils;
import me.dalretia.qidi.view.FloatingEditText;

/**
 * Login screen: user name (phone/email) and password are checked, then the user logs in.
 */
public class LoginActivity extends BaseActivity implements OnClickListener, SwichLayoutInterFace {
	private FloatingEditText et_email;
	private FloatingEditText et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_email = (FloatingEditText) findViewById(R.id.et_email);
		et_password = (FloatingEditText) findViewById(R.id.et_password);
		findViewById(R.id.iv_left).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.tv_reg).setOnClickListener(this);
		setEnterSwichLayout();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			setExitSwichLayout();
			break;
		case R.id.tv_reg:
			gotoActivity(Reg1Activity.class, false);
			break;
		case R.id.tv_ok:
			// Input is trimmed before the check, so a field of only spaces counts as empty; the
			// alert is drawn inside v_parent and nothing is sent.
			if (et_email.getText().toString().trim().length() == 0) {
				ToastUtils.showAlertToast(this, "手机号码不能空哦~", R.id.v_parent);
				return;
			}
			if (et_password.getText().toString().trim().length() == 0) {
				ToastUtils.showAlertToast(this, "密码不能空哦~", R.id.v_parent);
				return;
			}
			login();
			break;
		default:
			break;
		}
	}

	private void login() {
		CikeUser cu = new CikeUser();
		// The same trimmed values are sent, so " u " logs in as "u".
		cu.setUsername(et_email.getText().toString().trim());
		cu.setPassword(et_password.getText().toString().trim());
		cu.login(this, new SaveListener() {
			@Override
			public void onSuccess() {
				// The user is read back from Bmob's current-user cache, which login has just
				// filled, not taken from cu; on failure Conf.user is left untouched.
				Conf.user = BmobUser.getCurrentUser(LoginActivity.this, CikeUser.class);
				ToastUtil.show(getApplicationContext(), "登录成功");
				// Slides out to the right; AccountTest sees the activity finishing once the
				// animation has run.
				setExitSwichLayout();
			}

			@Override
			public void onFailure(int code, String msg) {
				// msg is Bmob's own text, for example "username or password incorrect." for a
				// wrong password.
				ToastUtil.show(getApplicationContext(), "登录失败:" + msg);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so the screen always leaves with the slide animation instead of the
		// default close.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setExitSwichLayout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setEnterSwichLayout() {
		SwitchLayout.getSlideFromRight(this, false, null);
	}

	@Override
	public void setExitSwichLayout() {
		// The true argument, unlike the false of the enter animation, goes with leaving;
		// AccountTest sees the activity finishing after this call.
		SwitchLayout.getSlideToRight(this, true, null);
	}
}
