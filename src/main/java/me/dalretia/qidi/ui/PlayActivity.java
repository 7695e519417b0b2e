/*
 * Plays one video from the intent's "url" extra with the platform's playback controls, showing the
 * "name" extra as its title. The screen slides in from the right, and both the left icon and the
 * back key leave by sliding out again.
 */
package me.dalretia.qidi.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.tandong.swichlayout.SwichLayoutInterFace;
import com.tandong.swichlayout.SwitchLayout;

import me.dalretia.qidi.R;
import me.dalretia.qidi.base.BaseActivity;

/**
 * 播放视频：extra "url" 是视频地址，"name" 是标题
 */
public class PlayActivity extends BaseActivity implements View.OnClickListener,
		SwichLayoutInterFace {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		setEnterSwichLayout();
		findViewById(R.id.iv_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));

		VideoView vv = (VideoView) findViewById(R.id.vv);
		vv.setMediaController(new MediaController(this));
		// Uri.parse needs a non-null string, so callers must pass the "url" extra; MainActivity
		// passes the Qidi's video link, as MainScreenTest shows.
		vv.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		// start may come before the video is prepared; VideoView begins playback once it is.
		vv.start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_left) {
			setExitSwichLayout();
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
		// Back is consumed so leaving always goes through the slide-out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setExitSwichLayout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
