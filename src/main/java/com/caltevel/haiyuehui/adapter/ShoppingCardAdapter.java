/*
 * Lists goods-card orders, one row per GoodCardOrderInfo, showing amount, creation time, card
 * name, payment serial, payment state, card icon and a per-order background color. Payment state
 * "0" offers cancel and pay, and state "1" hides cancel and turns the pay button into a view
 * action. Button taps go to a GoodCardOrderListener cast from the context in the constructor,
 * passing only the row position. Row views are recycled through a holder kept in the view tag.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.GoodCardOrderInfo;
import com.caltevel.haiyuehui.utils.DateUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

/**
 * 商品卡
 */
public class ShoppingCardAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<GoodCardOrderInfo> mList;
	private GoodCardOrderListener mListener;
	private Context context;
	public ShoppingCardAdapter(Context con,List<GoodCardOrderInfo> list){
		context = con;
		mInflater = LayoutInflater.from(con);
		mList = list;
		// The context must implement GoodCardOrderListener, or this cast throws
		// ClassCastException.
		mListener = (GoodCardOrderListener) con;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GoodCardOrderInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_shoppingcard, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		GoodCardOrderInfo cInfo = getItem(position);
		if(cInfo != null){
			
			// The "¥" prefix means this text is never empty, so an amount of "100" shows "¥100".
			sett("¥" + cInfo.getCard_amount(), holder.cardMoneyTv);
			sett(DateUtil.stringToDate(cInfo.getCard_add_time()), holder.timeTv);
			sett(cInfo.getCard_name(), holder.cardNameTv);
			sett("订单号：" + cInfo.getPay_sn(), holder.idTv);
			
			// State "0" shows unpaid with cancel and pay, and state "1" hides cancel but keeps its
			// space and offers a view action. Other states change none of these labels.
			if("0".equals(cInfo.getCard_payment_state())){
				holder.stateTv.setText("未支付");
				holder.cancelTv.setText("取消");
				holder.cancelTv.setVisibility(View.VISIBLE);
				holder.payTv.setText("去支付");
			}else if("1".equals(cInfo.getCard_payment_state())){ 
				holder.cancelTv.setVisibility(View.INVISIBLE);
				holder.payTv.setText("查看");
				holder.stateTv.setText("已支付");
			}
			Image13Loader.getInstance().loadImage(cInfo.getCard_icon(), holder.mLogoView);
			
			// An empty color falls back to the gray resource. Otherwise Color.parseColor takes
			// forms such as "#FF8800" and throws IllegalArgumentException on a string it cannot
			// parse.
			if(TextUtils.isEmpty(cInfo.getBackground_color())){
				  holder.bgLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
			}else{
				  holder.bgLayout.setBackgroundColor(Color.parseColor(cInfo.getBackground_color()));
			}
		}
		
		// Listeners are set on every bind so the captured position matches the row after
		// recycling.
		holder.cancelTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.cancelOrder(position);
				}
			}
		});
		
		holder.payTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					// The state is read again at tap time, so the action follows the item's
					// current state. A state other than "0" or "1" triggers nothing.
					String state = getItem(position).getCard_payment_state();
					if("0".equals(state)){
						mListener.payOrder(position);
					}else if("1".equals(state)){
						mListener.lookOrder(position);
					}
					
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Treats both null and empty text as an empty string.
	 */
	private void sett(String string,TextView tView){
		tView.setText(TextUtils.isEmpty(string) ? "" : string);
	}
	
	/**
	 * Caches the row's views so recycled rows skip repeated findViewById lookups.
	 */
	class ViewHolder{
		TextView timeTv;
		TextView idTv;
		TextView stateTv;
		TextView cardNameTv;
		TextView cardMoneyTv;
		TextView cancelTv;
		TextView payTv;
		ImageView mLogoView;
		RelativeLayout bgLayout;
		public ViewHolder(View view) {
			timeTv = (TextView)view.findViewById(R.id.item_shopping_timeTv);
			idTv = (TextView)view.findViewById(R.id.item_shopping_idTv);
			stateTv = (TextView)view.findViewById(R.id.item_shopping_stateTv);
			cardNameTv = (TextView)view.findViewById(R.id.item_shopping_cardNameTv);
			cardMoneyTv = (TextView)view.findViewById(R.id.item_shopping_cardMoneyTv);
			cancelTv = (TextView)view.findViewById(R.id.item_shopping_cancelTv);
			payTv = (TextView)view.findViewById(R.id.item_shopping_payTv);
			mLogoView = (ImageView)view.findViewById(R.id.item_shopping_cardLogoIv);
			bgLayout = (RelativeLayout) view.findViewById(R.id.item_shopping_cardbgLayout);
		}
	}
	
	/**
	 * Implemented by the hosting context. Each callback receives the adapter position of the
	 * tapped row.
	 */
	public interface GoodCardOrderListener{
		/**
		 * 取消订单
		 * @param positon
		 */
		public void cancelOrder(int positon);
		/**
		 * 去支付
		 * @param positon
		 */
		public void payOrder(int positon);
		/**
		 * 去查看
		 * @param positon
		 */
		public void lookOrder(int positon);
		
	}
}
