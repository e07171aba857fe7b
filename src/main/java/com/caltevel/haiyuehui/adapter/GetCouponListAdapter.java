/*
 * Lists vouchers attached to a goods detail, each with its title, amount, usage rule, date and a
 * marker shown only for vouchers already received. Both constructors load a yellow and a grey
 * circle drawable and size them the same way. Rows are recycled through holders kept as view tags.
 */
package com.caltevel.haiyuehui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.GoodsDetail;

public class GetCouponListAdapter extends AbstractListAdapter<GoodsDetail.Act.Voucher>{
	private Context mContext;
	private Drawable yellowDrawable;
	private Drawable greyDrawable;

	public GetCouponListAdapter(Activity activity){
		super(activity);
		mContext = activity;
		yellowDrawable = activity.getResources().getDrawable(
				R.drawable.circle_yellow);
		greyDrawable = activity.getResources().getDrawable(
				R.drawable.circle_grey);
		// A drawable has no size until setBounds is called; each one here is given its minimum
		// width and height, with its top-left corner at 0, 0.
		yellowDrawable.setBounds(0, 0, yellowDrawable.getMinimumWidth(),
				yellowDrawable.getMinimumHeight());
		greyDrawable.setBounds(0, 0, greyDrawable.getMinimumWidth(),
				greyDrawable.getMinimumHeight());
	}
	
	public GetCouponListAdapter(Context context) {
		super(context);
		mContext = context;
		yellowDrawable = context.getResources().getDrawable(
				R.drawable.circle_yellow);
		greyDrawable = context.getResources().getDrawable(
				R.drawable.circle_grey);
		yellowDrawable.setBounds(0, 0, yellowDrawable.getMinimumWidth(),
				yellowDrawable.getMinimumHeight());
		greyDrawable.setBounds(0, 0, greyDrawable.getMinimumWidth(),
				greyDrawable.getMinimumHeight());
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated with no parent, so the list gives it its layout params.
			convertView = View.inflate(mContext, R.layout.item_voucher, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (GetCouponListAdapter.ViewHolder) convertView.getTag();
		}
		
		GoodsDetail.Act.Voucher voucher = mList.get(position);
		holder.nameTv.setText(voucher.voucher_title);
		// The amount is turned into a string, since setText with a bare int would be taken as a
		// resource id.
		holder.moneyTv.setText(voucher.voucher_t_price + "");
		holder.ruleTv.setText(voucher.voucher_t_limit);
		holder.timeTv.setText(voucher.voucher_t_date);
		// The received marker shows only when is_got is exactly 1; 0 or any other value hides it.
		holder.ivGotStatus.setVisibility(voucher.is_got == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
	
	
	
	class ViewHolder {
		TextView nameTv;
		TextView moneyTv;
		TextView unitTv;
		TextView ruleTv;
		TextView timeTv;
		
		RelativeLayout bgLayout;
		ImageView ivGotStatus;
		
		public ViewHolder(View view) {
			nameTv = (TextView)view.findViewById(R.id.item_voucher_titleTv);
			moneyTv = (TextView)view.findViewById(R.id.item_voucher_priceTv);
			unitTv = (TextView)view.findViewById(R.id.item_voucher_unitTv);
			ruleTv = (TextView)view.findViewById(R.id.item_voucher_subTitleTv);
			timeTv = (TextView)view.findViewById(R.id.item_voucher_timeTv);
			
			bgLayout = (RelativeLayout)view.findViewById(R.id.item_voucher_bgLayout);
			ivGotStatus = (ImageView) view.findViewById(R.id.iv_got_status);
		}
	}
}
