/*
 * Shows orders grouped by store in an expandable list: each group row shows the store name, and
 * each child row shows one good with its name, price, count and image. Only the last child of a
 * group also shows the freight total and a message box. Text typed there is written back into that
 * order's store info, so the change lands in the objects of the list the caller passed in. Rows
 * are recycled through holders kept as view tags, and the child holder remembers its current text
 * watcher so a reused row can drop it before it is bound again.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.OrderInfo2;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

public class CommodityAdapter extends BaseExpandableListAdapter{
	private LayoutInflater mInflater;
	private List<OrderInfo2> mList;
	
	/**
	 * The list is kept by reference, not copied, so message edits and the freight default go
	 * straight into the caller's order objects.
	 */
	public CommodityAdapter(Context context, List<OrderInfo2> list, int type) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}
 
	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose item list is null has zero children; the group itself must exist, since
		// only getGroupCount guards a null list.
		return mList.get(groupPosition).getItems() == null ? 0 : mList.get(groupPosition).getItems().size();
	}

	@Override
	public OrderInfo2 getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public GoodInfo getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Ids are plain positions, so they change whenever the data shifts and are reported as
	 * unstable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewTitleHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_ordermanager_title, null);
			holder = new ViewTitleHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewTitleHolder)convertView.getTag();
		}
		
		OrderInfo2 oInfo = getGroup(groupPosition);
		if (oInfo != null) {
			// The store info of every order must be non-null here, and also in getChildView for
			// the last child.
			sett(oInfo.getStore_info().getStore_name(), holder.shopTv);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_commodity, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final OrderInfo2 orderInfo = getGroup(groupPosition);
		if (orderInfo != null) {
			GoodInfo goodInfo = getChild(groupPosition, childPosition);
			if (goodInfo != null) {
				sett(goodInfo.goods_name, holder.titleTv);
				sett("¥" + goodInfo.getGoods_price(), holder.priceTv);
				sett("x" + goodInfo.getGoods_num(), holder.numTv);
				Image13Loader.getInstance().loadImage(goodInfo.getGoods_image_url(), holder.iView);
				// Only the last child of a group shows the settlement area: with 3 goods, child 2
				// equals 3 - 1 and shows it, while children 0 and 1 hide it.
				if (childPosition == getChildrenCount(groupPosition) - 1) {
					holder.jiesuanLayout.setVisibility(View.VISIBLE);
					if (TextUtils.isEmpty(orderInfo.getStore_info().getYunfei())) {
						// An empty freight value is replaced in the order itself with "0.00" the
						// first time the last row is bound.
						orderInfo.getStore_info().setYunfei("0.00");
					}
					holder.wayMoneyTv.setText("快递：¥" + orderInfo.getStore_info().getStore_freight_total());
					// a recycled view must not keep writing into the order it showed before
					if (holder.liuyanWatcher != null) {
						holder.liuyanEdt.removeTextChangedListener(holder.liuyanWatcher);
					}
					// the box shows this order's own message, not the one typed into the order before
					holder.liuyanEdt.setText(orderInfo.getStore_info().getPay_message());
					// The watcher captures the final orderInfo, so each new watcher writes only
					// into the group being bound now.
					holder.liuyanWatcher = new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							String liuyanStr = s.toString();
							if (TextUtils.isEmpty(liuyanStr)) {
								liuyanStr = "";
							}
							
							orderInfo.getStore_info().setPay_message(liuyanStr);
						}
					};
					// The watcher is attached after setText, so loading the saved message into the
					// box does not trigger a write-back.
					holder.liuyanEdt.addTextChangedListener(holder.liuyanWatcher);
				} else {
					holder.jiesuanLayout.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * A null string is shown as empty text, so a recycled row never keeps the previous row's text.
	 */
	private void sett(String str, TextView tv) {
		if (str == null) {
			str = "";
		}
		tv.setText(str);
	}

	class ViewHolder {
		TextView titleTv;
		TextView priceTv;
		TextView numTv;
		ImageView iView;
		TextView wayMoneyTv;
		EditText liuyanEdt;
		/**
		 * Null until the row is first bound as a last child; after that it holds the watcher
		 * attached to liuyanEdt.
		 */
		TextWatcher liuyanWatcher;
		
		LinearLayout jiesuanLayout;
		TextView actionTv;
		
		public ViewHolder(View view) {
			titleTv = (TextView)view.findViewById(R.id.item_commodity_titleTv);
			priceTv = (TextView)view.findViewById(R.id.item_commodity_priceTv);
			numTv = (TextView)view.findViewById(R.id.item_commodity_numTv);
			iView = (ImageView)view.findViewById(R.id.item_commodity_ivIv);
			wayMoneyTv = (TextView)view.findViewById(R.id.item_commodity_wayMoneyTv);
			liuyanEdt = (EditText)view.findViewById(R.id.item_commodity_liuyanEdt);
			
			jiesuanLayout = (LinearLayout)view.findViewById(R.id.item_commodity_wayLayout);
			actionTv = (TextView)view.findViewById(R.id.item_commodity_actionTv);
		}
	}

	
	class ViewTitleHolder {
		TextView shopTv;
		TextView stateTv;
		
		public ViewTitleHolder(View view) {
			shopTv = (TextView)view.findViewById(R.id.item_ordermanager_shopTv);
			stateTv = (TextView)view.findViewById(R.id.item_ordermanager_stateTv);
			// The status text is hidden in every group header this adapter builds.
			stateTv.setVisibility(View.INVISIBLE);
		}
	}
}
