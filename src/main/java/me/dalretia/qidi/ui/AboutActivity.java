/*
 * About screen that shows a fixed text block and a back arrow. It slides in from the bottom on
 * create and slides out to the bottom when the arrow or the back key is pressed, with the status
 * bar tinted on KitKat and later.
 */
package me.dalretia.qidi.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import me.dalretia.qidi.R;
import me.dalretia.qidi.base.BaseActivity;
import me.dalretia.qidi.view.SystemBarTintManager;

public class AboutActivity extends BaseActivity implements OnClickListener,SwichLayoutInterFace{

	private ImageView iv_back;
	private TextView tv_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// The enter animation starts right after the layout is set, before the bars are tinted and
		// the views are bound.
		setEnterSwichLayout();
		initStatus();
		initView();
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initStatus() {
		// The translucent flags need API 19, so older devices keep plain bars and get no tint.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// Translucent status bar
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// enable status bar tint
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.global_bg);//通知栏所需颜色
		}
	}

	private void initView() {
		tv_info = (TextView) findViewById(R.id.tv_info);
		// The back arrow uses the iv_left id, which is the id onClick matches.
		iv_back = (ImageView) findViewById(R.id.iv_left);
		iv_back.setOnClickListener(this);
		
		
		// Paragraphs are split by "\n\n", and the text is built in code rather than taken from
		// string resources.
		String info = "当你需要意想不到的东东，空闲的时候，启迪APP会给你带来惊喜。\n\n"
				+ "喜欢看CCTV2，喜欢看CCTV13，喜欢看互联网和经济相关的人物的相关视频。 如果你也喜欢。这里可以给你想要的启迪和帮助。 \n\n"
				+ "示例应用团队是努力将「设计+技术」做到极致的移动互联网创新团队。我们专注于快速，简单，极致的用户体验，设计和研发具备顶级用户体验的移动应用，帮助更多的人享受科技的乐趣。抛弃冗余和复杂，回到最初的美好。\n\n"
				+ " 产品设计师：@林小溪    \n";
		tv_info.setText(info);
		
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
	public void setEnterSwichLayout() {
		SwitchLayout.getSlideFromBottom(this,false,null);
	}
	
	@Override
	public void setExitSwichLayout() {
		SwitchLayout.getSlideToBottom(this, true, null);
	}

	/**
	 * The back press is consumed on key down by returning true, so only the slide-to-bottom exit
	 * runs; other keys keep their default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {//返回默认
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			flag = true;
			setExitSwichLayout();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
