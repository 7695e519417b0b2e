/*
 * Side menu of the main screen: shows who is logged in from Conf.user, opens the favourites, the
 * full list and the settings, and toggles login and logout. Labels are refreshed on every resume,
 * so coming back from LoginActivity shows the new user without extra wiring.
 */
package me.dalretia.qidi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import me.dalretia.qidi.R;
import me.dalretia.qidi.conf.Conf;
import me.dalretia.qidi.uc.LoginActivity;

/**
 * 菜单：当前用户、我的收藏、全部启迪、设置、登录/注销
 */
public class SetFragment extends Fragment implements View.OnClickListener {
	private TextView tv_user, tv_login;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting, container, false);
		tv_user = (TextView) view.findViewById(R.id.tv_user);
		tv_login = (TextView) view.findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		view.findViewById(R.id.tv_star).setOnClickListener(this);
		view.findViewById(R.id.tv_list).setOnClickListener(this);
		view.findViewById(R.id.tv_set).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** 显示登录的用户 */
	private void refresh() {
		if (Conf.user != null) {
			tv_user.setText("当前用户：" + Conf.user.getUsername());
			tv_login.setText("注销");
		} else {
			tv_user.setText("未登录");
			tv_login.setText("登录");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_star:// 收藏夹需要登录
			open(Conf.user != null ? StarActivity.class : LoginActivity.class);
			break;
		case R.id.tv_list:
			open(ListActivity.class);
			break;
		case R.id.tv_set:
			open(SetActivity.class);
			break;
		case R.id.tv_login:
			if (Conf.user != null) {// 注销
				// Logout clears both the Bmob session and Conf.user, then broadcasts
				// ACTION_ZHUXIAO, on which the main screen resets its like and star icons, as
				// AccountTest checks; refresh is called directly because no resume follows.
				BmobUser.logOut(getActivity());
				Conf.user = null;
				getActivity().sendBroadcast(new Intent("ACTION_ZHUXIAO"));
				refresh();
			} else {
				open(LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens screens on top of the hosting activity without closing it.
	 */
	private void open(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}
}
