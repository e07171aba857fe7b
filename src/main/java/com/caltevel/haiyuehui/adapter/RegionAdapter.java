package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.RegionInfo;

import java.util.List;

/**
 * Region names of one level. type 0 uses the page row (item_region), any other value the popup
 * row (item_region_pwindow).
 */
public class RegionAdapter extends BaseAdapter {
	/**
	 * The caller's list, filled in place and notified by the caller.
	 */
	private List<RegionInfo> mList;
	private LayoutInflater mInflater;
	private int type;

	public RegionAdapter(Context context, List<RegionInfo> list, int type) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public RegionInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = mInflater.inflate(type == 0 ? R.layout.item_region : R.layout.item_region_pwindow, null);
			tv = (TextView) convertView.findViewById(R.id.item_region_tv);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(getItem(position).getArea_name());
		return convertView;
	}
}
