/*
 * Feeds an expandable list where each group is an order and each child is one of that order's
 * goods. Group rows show the store name, a state label chosen from the order state code and the
 * goods count. Child rows show one good, and only the last child of a group also shows the amount
 * paid and up to two action buttons whose labels follow the order state. Taps on those buttons are
 * passed with group and child positions to an OrderListener, which is taken from the context only
 * when type is 0, so for other types taps do nothing. Row views are recycled through holders kept
 * in each view's tag.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.listener.OrderListener;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.OrderInfo;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

public class OrderManagerAdapter extends BaseExpandableListAdapter{

	private LayoutInflater mInflater;
	private List<OrderInfo> mList;
	private OrderListener orderListener;
	private int type = 0;
	
	/**
	 * When type is 0 the context must implement OrderListener, or the cast throws
	 * ClassCastException.
	 */
	public OrderManagerAdapter(Context con,List<OrderInfo> list,int type){
		mInflater = LayoutInflater.from(con);
		mList = list;
		this.type = type;
		
		if(type == 0){
			orderListener = (OrderListener)con;
		}
	}
	
	@Override
	public int getGroupCount() {
		// A null order list yields no groups instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// An order whose goods list is null counts as having no children, so getChild is never
		// asked for its goods.
		return mList.get(groupPosition).getExtend_order_goods() == null ? 0 :  mList.get(groupPosition).getExtend_order_goods().size();
	}

	@Override
	public OrderInfo getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public GoodInfo getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getExtend_order_goods().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewTitleHolder holder ;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_ordermanager_title, null);
			holder = new ViewTitleHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewTitleHolder)convertView.getTag();
		}
		
		OrderInfo info = getGroup(groupPosition);
		
		if(info != null){
			sett(info.getStore_name(), holder.shopTv);
			String state = info.getOrder_state();
			// Order state codes map to labels: 10 unpaid, 20 awaiting shipment, 30 awaiting
			// receipt, 40 completed, 0 cancelled.
			if("10".equals(state)){
				holder.stateTv.setText("等待付款");
			}else if("20".equals(state)){
				// Under state 20, a lock state of "1" shows the order as being refunded or
				// returned.
				if("1".equals(mList.get(groupPosition).getLock_state())){
					holder.stateTv.setText("退款退货中");
				}else{
					holder.stateTv.setText("待发货");
				}
			}else if("30".equals(state)){
				holder.stateTv.setText("待收货");
			}else if("40".equals(state)){
				holder.stateTv.setText("交易成功");
			}else if("0".equals(state)){
				holder.stateTv.setText("已取消");
			}
			
			// The count comes from getChildrenCount, so an order with 3 goods shows "共3件商品".
			holder.goodNumTv.setText("共"+getChildrenCount(groupPosition) + "件商品");
		}
		
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_ordermanager, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		OrderInfo oInfo = getGroup(groupPosition);
		if(oInfo != null){
			GoodInfo gInfo = getChild(groupPosition, childPosition);
			if(gInfo != null){
				sett(gInfo.goods_name, holder.titleTv);
				sett("¥" + gInfo.getGoods_price(), holder.priceTv);
				sett("x" + gInfo.getGoods_num(), holder.numTv);
				Image13Loader.getInstance().loadImage(gInfo.getGoods_image_url(), holder.iView,R.drawable.defalut_order);
			}
			
			// For an order with 3 goods only childPosition 2 equals 3 - 1, so only that row shows
			// the paid amount and buttons.
			if(childPosition == getChildrenCount(groupPosition) - 1){//最后一个子商品显示管理的布局
				// An empty or null amount still shows the label, just without a figure.
				if(!TextUtils.isEmpty(oInfo.getOrder_amount())){
					holder.priceAllTv.setText("实付款：¥" + oInfo.getOrder_amount());
				}else{
					holder.priceAllTv.setText("实付款：");
				}
				String state = oInfo.getOrder_state();
				if("10".equals(state)){
					holder.right2Tv.setText("去支付");
					holder.right1Tv.setText("取消订单");
					holder.right1Tv.setVisibility(View.VISIBLE);
					holder.right2Tv.setVisibility(View.VISIBLE);
				}else if("20".equals(state)){
					holder.right2Tv.setText("");
					holder.right1Tv.setText("");
					holder.right1Tv.setVisibility(View.GONE);
					holder.right2Tv.setVisibility(View.GONE);
				}else if("30".equals(state)){
					holder.right2Tv.setText("确认收货");
					holder.right1Tv.setText("查看物流");
					holder.right1Tv.setVisibility(View.VISIBLE);
					holder.right2Tv.setVisibility(View.VISIBLE);
				}else if("40".equals(state)){
					// For completed orders the left button asks for a review only while evaluation
					// state is "0". INVISIBLE keeps the button's space, unlike GONE.
					if("0".equals(oInfo.getEvaluation_state())){
						holder.right1Tv.setText("立即评价");
						holder.right1Tv.setVisibility(View.VISIBLE);
					}else{
						holder.right1Tv.setVisibility(View.INVISIBLE);
					}
					if(oInfo.isIf_delete()){
						holder.right2Tv.setText("删除订单");
						holder.right2Tv.setVisibility(View.VISIBLE);
					}else{
						holder.right2Tv.setVisibility(View.INVISIBLE);	
					}
					
				}else if("0".equals(state)){
					holder.right1Tv.setVisibility(View.INVISIBLE);
					
					if(oInfo.isIf_delete()){
						holder.right2Tv.setText("删除订单");
						holder.right2Tv.setVisibility(View.VISIBLE);
					}else{
						holder.right2Tv.setVisibility(View.INVISIBLE);	
					}
				}
				
				holder.managerLayout.setVisibility(View.VISIBLE);
				holder.lineView.setVisibility(View.VISIBLE);
			}else{
				// Hiding both the divider and the manager layout on earlier children leaves the
				// management area only on the group's last row.
				holder.lineView.setVisibility(View.GONE);
				holder.managerLayout.setVisibility(View.GONE);
			}
			
			// Listeners are set again on every bind so the captured positions match the row's
			// current data after recycling. The right button reports onOrderRight and the left one
			// onOrderLeft.
			holder.right2Tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(orderListener != null){
						orderListener.onOrderRight(groupPosition, childPosition);
					}
				}
			});
			
			holder.right1Tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(orderListener != null){
						orderListener.onOrderLeft(groupPosition, childPosition);
					}
				}
			});
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Shows null text as an empty string.
	 */
	private void sett(String string, TextView tView){
		tView.setText(string == null ? "" : string);
	}
	
	/**
	 * Caches the group row's text views so recycled views skip repeated findViewById lookups.
	 */
	class ViewTitleHolder{
		TextView shopTv;
		TextView stateTv;
		TextView goodNumTv;
		
		public ViewTitleHolder(View view) {
			shopTv = (TextView)view.findViewById(R.id.item_ordermanager_shopTv);
			stateTv = (TextView)view.findViewById(R.id.item_ordermanager_stateTv);
			goodNumTv = (TextView)view.findViewById(R.id.item_ordermanager_goodNumTv);
		}
	}
	
	/**
	 * Caches the child row's views, including the manager layout and divider that only the last
	 * child shows.
	 */
	class ViewHolder{
		View lineView;
		TextView titleTv;
		TextView priceTv;
		TextView numTv;
		TextView priceAllTv;
		TextView right1Tv;
		TextView right2Tv;
		ImageView iView;
		RelativeLayout managerLayout;
		
		public ViewHolder(View view) {
			lineView = view.findViewById(R.id.item_ordermanager_lineView);
			titleTv = (TextView)view.findViewById(R.id.item_ordermanager_titleTv);
			priceTv = (TextView)view.findViewById(R.id.item_ordermanager_priceTv);
			numTv = (TextView)view.findViewById(R.id.item_ordermanager_numTv);
			priceAllTv = (TextView)view.findViewById(R.id.item_ordermanager_priceAllTv);
			right1Tv = (TextView)view.findViewById(R.id.item_ordermanager_right1Tv);
			right2Tv = (TextView)view.findViewById(R.id.item_ordermanager_right2Tv);
			iView = (ImageView) view.findViewById(R.id.item_ordermanager_ivIv);
			managerLayout = (RelativeLayout)view.findViewById(R.id.item_ordermanager_managerLayout);
		}
	}
}
