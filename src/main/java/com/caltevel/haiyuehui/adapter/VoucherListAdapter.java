/*
 * Lists the user's vouchers from the inherited list, with the row binding kept in the static
 * VoucherHolder so OrderVoucherAdapter can draw the same layout. This adapter lets bind decide
 * usability from the end date and always hides the selection mark. The order screen instead passes
 * its own usable flag and toggles the mark.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.Voucher;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The user's vouchers: face value, spending limit, title, shop and valid dates. Vouchers whose end
 * date has passed use the expired background and grey text.
 */
public class VoucherListAdapter extends AbstractListAdapter<Voucher> {

	public VoucherListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoucherHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_voucherlist, null);
			holder = new VoucherHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VoucherHolder) convertView.getTag();
		}
		holder.bind(mContext, mList.get(position));
		// The mark is hidden on every bind, since a view of the shared layout may carry it
		// visible.
		holder.selectIv.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Row views of item_voucherlist, shared with OrderVoucherAdapter.
	 */
	static class VoucherHolder {
		View bgLayout;
		TextView priceTv;
		TextView limitTv;
		TextView titleTv;
		TextView timeTv;
		View selectIv;

		VoucherHolder(View view) {
			bgLayout = view.findViewById(R.id.item_voucherList_bgLayout);
			priceTv = (TextView) view.findViewById(R.id.item_voucherList_priceTv);
			limitTv = (TextView) view.findViewById(R.id.item_voucherList_limitTv);
			titleTv = (TextView) view.findViewById(R.id.item_voucherList_titleTv);
			timeTv = (TextView) view.findViewById(R.id.item_voucherList_timeTv);
			selectIv = view.findViewById(R.id.item_voucherList_selectIv);
		}

		static boolean isExpired(Voucher v) {
			// Dates are Unix seconds, multiplied by 1000L to compare with the millisecond clock;
			// the long literal makes the multiplication run in long. An end date of 0 or less
			// never counts as expired.
			return v.voucher_end_date > 0 && v.voucher_end_date * 1000L < System.currentTimeMillis();
		}

		void bind(Context context, Voucher v) {
			bind(context, v, !isExpired(v));
		}

		void bind(Context context, Voucher v, boolean usable) {
			// A new formatter is built on each bind, and both dates come out as yyyy.MM.dd joined
			// by "-".
			SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
			priceTv.setText("￥" + trim(v.voucher_price));
			limitTv.setText("满" + trim(v.voucher_limit) + "元可用");
			// The shop name and a space come before the title, and either part is left out when it
			// is null.
			titleTv.setText((v.store_name == null ? "" : v.store_name + " ") + (v.voucher_title == null ? "" : v.voucher_title));
			timeTv.setText(format.format(new Date(v.voucher_start_date * 1000L)) + "-"
					+ format.format(new Date(v.voucher_end_date * 1000L)));
			// The usable flag picks both the background and, below, the shared text colour of the
			// price and limit.
			bgLayout.setBackgroundResource(usable ? R.drawable.bg_voucher_avaible : R.drawable.bg_voucher_expired);
			int color = context.getResources().getColor(usable ? R.color.main_red : R.color.voucher_no);
			priceTv.setTextColor(color);
			limitTv.setTextColor(color);
		}

		/** 10.0 shows as "10", 9.5 as "9.5". */
		private static String trim(float f) {
			// Comparing f with its long cast detects a whole number: for 10.0f the cast gives 10,
			// so the text is "10".
			return f == (long) f ? String.valueOf((long) f) : String.valueOf(f);
		}
	}
}
