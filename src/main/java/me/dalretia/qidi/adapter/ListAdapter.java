/*
 * Feeds a ListView with Qidi rows, one title per row, from the caller's list held by reference
 * rather than copied, so the adapter reports whatever that list holds when the view next asks.
 */
package me.dalretia.qidi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import me.dalretia.qidi.R;
import me.dalretia.qidi.entity.Qidi;

/**
 * 全部启迪的列表：每行显示标题
 */
public class ListAdapter extends BaseAdapter {
	private Context context;
	private List<Qidi> list;

	public ListAdapter(Context context, List<Qidi> list) {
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
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only freshly inflated rows hide tv_content; a recycled convertView came from this
		// adapter, so its content view is already gone.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_list, null);
			convertView.findViewById(R.id.tv_content).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText(list.get(position).getTitle());
		return convertView;
	}
}
