/*
 * Shows an order's cost breakdown from a caller-owned list of OrderExpenselInfo, one row per line
 * with its name and amount. The isPositive flag of each line decides both the sign prefix and the
 * colour, so the money value itself is shown as given.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.OrderExpenselInfo;

import java.util.List;

/**
 * Cost lines of an order (goods, freight, tax, discounts). Deductions show with a "-".
 */
public class OrderExpensesDetailAapter extends BaseAdapter {
	private Context mContext;
	private List<OrderExpenselInfo> mList;
	private LayoutInflater mInflater;

	public OrderExpensesDetailAapter(Context context, List<OrderExpenselInfo> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public OrderExpenselInfo getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.item_order_expensesdetail, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderExpenselInfo info = getItem(position);
		holder.nameTv.setText(info.name);
		// A deduction of 10 with isPositive false reads "-￥10"; a positive line of 10 reads "￥10"
		// with no plus sign.
		holder.moneyTv.setText((info.isPositive ? "" : "-") + "￥" + info.money);
		// Positive lines are black and deductions red. The colour is set on every bind, so
		// recycled rows do not keep the old colour.
		holder.moneyTv.setTextColor(mContext.getResources().getColor(info.isPositive ? R.color.black : R.color.main_red));
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		TextView moneyTv;

		public ViewHolder(View view) {
			nameTv = (TextView) view.findViewById(R.id.item_orderExpenses_nameTv);
			moneyTv = (TextView) view.findViewById(R.id.item_orderExpenses_moneyTv);
		}
	}
}
