/*
 * Feeds a ListView with Star rows, each showing the saved title above its content, from the
 * caller's list held by reference rather than copied.
 */
package me.dalretia.qidi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.dalretia.qidi.R;
import me.dalretia.qidi.entity.Star;

/**
 * 收藏夹的列表：每行显示标题和内容
 */
public class StarAdapter extends BaseAdapter {
	private Context context;
	private List<Star> list;

	public StarAdapter(Context context, List<Star> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows use the same item_list layout as ListAdapter but keep tv_content visible; both
		// texts are set on every call, so a recycled view never keeps the previous star's text.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_list, null);
		}
		Star star = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(star.getTitle());
		((TextView) convertView.findViewById(R.id.tv_content)).setText(star.getContent());
		return convertView;
	}
}
