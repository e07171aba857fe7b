/*
 * Adapts a list of OrderInfo records to an expandable list: each order is a group, and its
 * getExtend_order_goods list supplies the child rows. Group rows use the item_orderdetail_title
 * layout through ViewTitleHolder. Child rows use item_orderdetail through ViewHolder, and each
 * holder is cached in the view's tag. Ids are plain positions and hasStableIds returns false, so
 * the widget does not rely on them across data changes. A child's refund button starts
 * ApplyRefoundActivity with that goods record.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.OrderInfo;
import com.caltevel.haiyuehui.ui.ApplyRefoundActivity;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

public class OrderDetailAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private List<OrderInfo> mList;
	private Context mContext;

	public OrderDetailAdapter(Context context, List<OrderInfo> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
	}

	@Override
	public int getGroupCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null goods list counts as no children, so the list does not ask getChild for a child
		// in that group.
		return mList.get(groupPosition).getExtend_order_goods() == null ? 0 : mList.get(groupPosition).getExtend_order_goods().size();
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
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at 0 in every group, so they are unique only together with the group
		// position.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewTitleHolder titleHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_orderdetail_title, null);
			titleHolder = new ViewTitleHolder(convertView);
			convertView.setTag(titleHolder);
		} else {
			titleHolder = (ViewTitleHolder) convertView.getTag();
		}
		titleHolder.noteTv.setText(Html.fromHtml("首单满1000立减100元（<font color=#C30D23>已减233</font>)"));
		return convertView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_orderdetail, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// When the order or its goods entry is null, the row is returned without rebinding.
		OrderInfo orderInfo = getGroup(groupPosition);
		if (orderInfo != null) {
			GoodInfo goodInfo = getChild(groupPosition, childPosition);
			if (goodInfo != null) {
				sett(goodInfo.goods_name, holder.titleTv);
				// This row shows goods_price through its getter. The strike-through flag set below
				// replaces the other flags on activePriceTv's paint, while that view's visibility
				// is left as the layout defines it.
				sett("¥" + goodInfo.getGoods_price(), holder.priceTv);
				sett("x" + goodInfo.getGoods_num(), holder.numTv);
				Image13Loader.getInstance().loadImage(goodInfo.getGoods_image_url(), holder.iView, R.drawable.defalut_order);
				holder.activePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				// The listener is replaced on each bind and looks the goods up again at click
				// time, so a recycled row refers to its current position. Only the goods is
				// passed, with no order id.
				holder.applyReundTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ApplyRefoundActivity.class);
						intent.putExtra("Good", getChild(groupPosition, childPosition));
						mContext.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver clicks on child rows.
		return true;
	}

	/**
	 * Maps null to an empty string, so recycled child rows lose their previous text.
	 */
	private void sett(String string, TextView tView) {
		tView.setText(string == null ? "" : string);
	}

	class ViewHolder {
		TextView titleTv;
		TextView priceTv;
		TextView numTv;
		TextView applyReundTv;
		ImageView iView;
		TextView activeShowTv;
		TextView activePriceTv;
		RelativeLayout bgLayout;

		public ViewHolder(View view) {
			titleTv = (TextView) view.findViewById(R.id.item_orderdetail_titleTv);
			priceTv = (TextView) view.findViewById(R.id.item_orderdetail_priceTv);
			numTv = (TextView) view.findViewById(R.id.item_orderdetail_numTv);
			applyReundTv = (TextView) view.findViewById(R.id.item_orderdetail_applyRefundTv);
			iView = (ImageView) view.findViewById(R.id.item_orderdetail_ivIv);
			activeShowTv = (TextView) view.findViewById(R.id.item_orderdetail_activeShowTv);
			activePriceTv = (TextView) view.findViewById(R.id.item_orderdetail_activeMoneyTv);
			bgLayout = (RelativeLayout) view.findViewById(R.id.item_orderdetail_bgLayout);
		}
	}

	/**
	 * Holds the header views of item_orderdetail_title; getGroupView writes only noteTv.
	 */
	class ViewTitleHolder {
		TextView catergoryTv;
		TextView noteTv;
		View mTitleView;

		public ViewTitleHolder(View view) {
			catergoryTv = (TextView) view.findViewById(R.id.item_orderdetail_catergoryTv);
			noteTv = (TextView) view.findViewById(R.id.item_orderdetail_noteTv);
			mTitleView = view.findViewById(R.id.item_ordermanager_titleLayout);
		}
	}

}
