package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.Voucher;

import java.util.List;

/**
 * Vouchers for an order: tab 0 lists the usable ones (selected ones carry a mark), tab 1 the
 * unusable ones, drawn greyed out.
 */
public class OrderVoucherAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list, refilled in place by the caller.
	 */
	private List<Voucher> mList;
	/**
	 * Selected voucher ids (String.valueOf(voucher_id)), kept by reference.
	 */
	private List<String> mSelectedIds;
	private LayoutInflater mInflater;
	private int type = 0;

	public OrderVoucherAdapter(Context context, List<Voucher> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSelectedIds(List<String> selectedIds) {
		mSelectedIds = selectedIds;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Voucher getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoucherListAdapter.VoucherHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_voucherlist, null);
			holder = new VoucherListAdapter.VoucherHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VoucherListAdapter.VoucherHolder) convertView.getTag();
		}
		Voucher v = getItem(position);
		holder.bind(mContext, v, type == 0);
		boolean selected = type == 0 && mSelectedIds != null && mSelectedIds.contains(String.valueOf(v.voucher_id));
		holder.selectIv.setVisibility(selected ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
