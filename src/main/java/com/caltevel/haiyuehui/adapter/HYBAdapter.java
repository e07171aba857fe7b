/*
 * Renders balance-change records from a caller-owned list of HybInfo or any subtype. Each row
 * shows the description, a signed amount coloured by its sign, and the add time converted by
 * DateUtil. The amount is handled as text and never parsed as a number, so its sign and its zero
 * test come from string checks.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.HybInfo;
import com.caltevel.haiyuehui.utils.DateUtil;

import java.util.List;

/**
 * 海洋币收支记录 (and, through MyGCDetailAdapter, 购物卡使用记录): description, signed amount (red when positive) and date.
 */
public class HYBAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list, kept by reference.
	 */
	private List<? extends HybInfo> mList;
	private LayoutInflater mInflater;

	public HYBAdapter(Context context, List<? extends HybInfo> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public HybInfo getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.item_hyb, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HybInfo item = getItem(position);
		// A null amount is treated as "0", which then counts as not positive. Other amounts are
		// trimmed first, so leading spaces cannot hide a minus sign.
		String amount = item.getAmount() == null ? "0" : item.getAmount().trim();
		// Positive means there is no leading minus and the text is not made only of zeros and
		// dots: "12.50" is positive, while "-3" and "0.00" are not.
		boolean positive = !amount.startsWith("-") && !amount.matches("[0.]*");
		holder.moneyTv.setTextColor(mContext.getResources().getColor(positive ? R.color.main_red : R.color.grey_deep));
		// A "+" is added only to positive amounts that lack one: "12.50" becomes "+12.50" in red,
		// "+5" stays "+5", and "-3" stays "-3" in dark grey.
		holder.moneyTv.setText((positive && !amount.startsWith("+") ? "+" : "") + amount);
		holder.nameTv.setText(item.getDescription() == null ? "" : item.getDescription());
		// A null or empty time shows as empty text instead of being passed to DateUtil.
		holder.timeTv.setText(TextUtils.isEmpty(item.getAdd_time()) ? "" : DateUtil.stringToDate(item.getAdd_time()));
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		TextView moneyTv;
		TextView timeTv;

		public ViewHolder(View view) {
			nameTv = (TextView) view.findViewById(R.id.item_hyb_nameTv);
			moneyTv = (TextView) view.findViewById(R.id.item_hyb_moneyTv);
			timeTv = (TextView) view.findViewById(R.id.item_hyb_timeTv);
		}
	}
}
