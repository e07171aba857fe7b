package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;

/**
 * Order filter cells: the R.array.orderFilter labels, the selected one shown enabled.
 */
public class OrderFliterAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] strings;
	private int selectPosition = 0;

	public OrderFliterAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		strings = context.getResources().getStringArray(R.array.orderFilter);
	}

	/**
	 * Changes only the mark; the caller refreshes the grid (or reopens it).
	 */
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return strings == null ? 0 : strings.length;
	}

	@Override
	public String getItem(int position) {
		return strings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tView;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_orderfilter, null);
			tView = (TextView) convertView.findViewById(R.id.item_orderFilter_tv);
			convertView.setTag(tView);
		} else {
			tView = (TextView) convertView.getTag();
		}
		// The enabled state marks the chosen entry; both branches set it for recycled views.
		tView.setEnabled(selectPosition == position);
		tView.setText(getItem(position));
		return convertView;
	}
}
