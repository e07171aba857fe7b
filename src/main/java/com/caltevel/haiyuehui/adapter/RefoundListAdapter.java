/*
 * Backs a flat list of refund requests, one row per RefundInfo, showing goods name and image,
 * order and refund numbers, application time, a state label and the refund amount. Row views are
 * recycled through a holder kept in the view tag.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.RefundInfo;
import com.caltevel.haiyuehui.utils.DateUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

/**
 * 退款列表
 */
public class RefoundListAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<RefundInfo> mList;
	
	public RefoundListAdapter(Context con,List<RefundInfo> list){
		mInflater = LayoutInflater.from(con);
		mList = list;
	}
	
	
	@Override
	public int getCount() {
		// A null list shows an empty list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public RefundInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		
		if(convertView == null){
			// The row is inflated without a parent and the holder is tagged onto it for later
			// reuse.
			convertView = mInflater.inflate(R.layout.item_refound, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		RefundInfo rInfo = getItem(position);
		if(rInfo != null){
			sett(rInfo.goods_name, holder.titleTv);
			Image13Loader.getInstance().loadImage(rInfo.goods_image_url, holder.iView,R.drawable.defalut_order);
			
			holder.orderIDTv.setText("订单编号：" + rInfo.order_sn);
			holder.refoundIDTv.setText("退款编号：" + rInfo.refund_sn);
			// The raw add_time is formatted by DateUtil.stringToDate before display.
			holder.refoundTimeTv.setText("申请时间：" + DateUtil.stringToDate(rInfo.add_time));
			
			// Refund state 1 is accepted, 2 pending review, 3 finished. Any other value clears the
			// label so a recycled row does not keep old text.
			if("1".equals(rInfo.refund_state)){
				holder.stateTv.setText("已接受");
			}else if("2".equals(rInfo.refund_state)){
				holder.stateTv.setText("待审核");
			}else if("3".equals(rInfo.refund_state)){
				holder.stateTv.setText("已完成");
			}else{
				holder.stateTv.setText("");
			}
			
			// Html.fromHtml renders the amount in red after the label, so an amount of "12.50"
			// shows "退款金额", two tabs, then a red "¥12.50".
			holder.refoundMoneyTv.setText(Html.fromHtml("退款金额"+ "\t\t<font color=#C30D23>¥"+ rInfo.refund_amount+"</font>"));
		}
		return convertView;
	}

	/**
	 * Shows null text as an empty string.
	 */
	private void sett(String string, TextView tView){
		tView.setText(string != null ? string : "");
	}
	
	/**
	 * Caches the row's views so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder{
		TextView orderIDTv;
		TextView refoundIDTv;
		TextView refoundTimeTv;
		TextView stateTv;
		ImageView iView;
		TextView titleTv;
		TextView refoundMoneyTv;
		
		public ViewHolder(View view) {
			titleTv = (TextView) view.findViewById(R.id.item_refound_titleTv);
			iView = (ImageView) view.findViewById(R.id.item_refound_ivIv);
			refoundMoneyTv  =(TextView) view.findViewById(R.id.item_refound_refoundMoneyTv);
			stateTv = (TextView) view.findViewById(R.id.item_refound_refoundStateTv);
			refoundTimeTv = (TextView) view.findViewById(R.id.item_refound_timeTv);
			refoundIDTv = (TextView)view.findViewById(R.id.item_refound_refundIDTv);
			orderIDTv = (TextView) view.findViewById(R.id.item_refound_orderIDTv);
		}
	}
}
