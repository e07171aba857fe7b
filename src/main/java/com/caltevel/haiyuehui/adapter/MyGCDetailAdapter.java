package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.LogInfo;
import com.caltevel.haiyuehui.utils.DateUtil;

import java.util.List;

/**
 * 购物卡使用记录: description, signed amount (red when positive) and date.
 */
public class MyGCDetailAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list, kept by reference.
	 */
	private List<LogInfo> mList;
	private LayoutInflater mInflater;

	public MyGCDetailAdapter(Context context, List<LogInfo> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public LogInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_mygcdetail, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LogInfo item = getItem(position);
		String amount = item.getAmount() == null ? "0" : item.getAmount().trim();
		boolean positive = !amount.startsWith("-") && !amount.matches("[0.]*");
		holder.moneyTv.setTextColor(mContext.getResources().getColor(positive ? R.color.main_red : R.color.grey_deep));
		holder.moneyTv.setText((positive && !amount.startsWith("+") ? "+" : "") + amount);
		holder.nameTv.setText(item.getDescription() == null ? "" : item.getDescription());
		holder.timeTv.setText(TextUtils.isEmpty(item.getAdd_time()) ? "" : DateUtil.stringToDate(item.getAdd_time()));
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		TextView moneyTv;
		TextView timeTv;

		public ViewHolder(View view) {
			nameTv = (TextView) view.findViewById(R.id.item_mygcdetail_nameTv);
			moneyTv = (TextView) view.findViewById(R.id.item_mygcdetail_moneyTv);
			timeTv = (TextView) view.findViewById(R.id.item_mygcdetail_timeTv);
		}
	}
}
