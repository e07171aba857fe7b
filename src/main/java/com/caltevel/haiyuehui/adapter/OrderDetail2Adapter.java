/*
 * Lists the goods of one order. Consecutive goods that share an act_id are grouped under a single
 * activity header, and other goods that have a member discount show a struck-through mall price.
 * Each row opens GoodDetailActivity for its goods id. Goods whose goods_refund is "1" show a
 * button that starts ApplyRefoundActivity for a result, passing the goods and this adapter's
 * orderId.
 */
package com.caltevel.haiyuehui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.ui.ApplyRefoundActivity;
import com.caltevel.haiyuehui.ui.GoodDetailActivity;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

public class OrderDetail2Adapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<GoodInfo> mList;

	private Context mContext;
	/**
	 * Holds the act_id of the previously bound row across getView calls. Headers do not read it:
	 * they follow the row above, since rows rebind in any order while scrolling.
	 */
	private String lastActId = "";
	/**
	 * Sent as the order_id extra to the refund screen.
	 */
	private String orderId = "";

	public OrderDetail2Adapter(Context context, List<GoodInfo> list, String orderId) {
		mInflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
		this.orderId = orderId;
	}

	/**
	 * Writes an empty string for null, so a recycled row never keeps the previous row's text.
	 */
	private void sett(String string, TextView tView) {
		tView.setText(string == null ? "" : string);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GoodInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_orderdetail, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodInfo goodInfo = getItem(position);
		if (!TextUtils.isEmpty(goodInfo.act_id)) {
			holder.bgLayout.setBackgroundResource(R.color.yellow_order);
			// A header shows when this item's act_id differs from the row above it, whatever
			// order rows are bound in. Example: act ids A, A, B give headers on rows 0 and 2.
			if (position == 0 || !goodInfo.act_id.equals(getItem(position - 1).act_id)) {// 同一活动只显示一次标题
				// Html.fromHtml parses the note: the act title is followed by a parenthesised part
				// in which only the discount amount text is wrapped in a red font tag.
				holder.noteTv.setText((Html.fromHtml(goodInfo.act_title + "（<font color=#C30D23>已减" + goodInfo.discount_amount + "元</font>)")));
				holder.mTitleView.setVisibility(View.VISIBLE);
				holder.catergoryTv.setText((goodInfo.act_type_str));
				// Records on the GoodInfo object itself that this row carried the activity header.
				goodInfo.isShowAct = true;
			} else {
				holder.noteTv.setText("");
				holder.catergoryTv.setText("");
				holder.mTitleView.setVisibility(View.GONE);
			}
			lastActId = goodInfo.act_id;// 设置上次的id
			// Activity goods never show the member-discount price pair, whatever a recycled row
			// showed before.
			holder.activePriceTv.setVisibility(View.GONE);
			holder.activeShowTv.setVisibility(View.GONE);
		} else {
			if (goodInfo.isMemberDiscount) {// 享受会员折扣
				holder.activePriceTv.setText("商城价：¥" + goodInfo.goods_price);
				// setFlags replaces the whole paint flag set, so strike-through is the only flag
				// left on this view's paint.
				holder.activePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.activePriceTv.setVisibility(View.VISIBLE);
				holder.activeShowTv.setVisibility(View.VISIBLE);
			} else {
				holder.activePriceTv.setVisibility(View.GONE);
				holder.activeShowTv.setVisibility(View.GONE);
			}
			// Goods outside an activity always hide the header and get a white background, which
			// clears any activity styling left on a recycled row.
			holder.mTitleView.setVisibility(View.GONE);
			holder.bgLayout.setBackgroundResource(R.color.white);
		}
		sett(goodInfo.goods_name, holder.titleTv);
		sett("¥" + goodInfo.goods_pay_price, holder.priceTv);// 优惠后的价格
		sett("x" + goodInfo.getGoods_num(), holder.numTv);
		Image13Loader.getInstance().loadImage(goodInfo.getGoods_image_url(), holder.iView, R.drawable.defalut_order);
		// Comparing from the literal keeps a null goods_refund from throwing; any value other than
		// "1" hides the refund button.
		if ("1".equals(goodInfo.goods_refund)) {// 是否支持退款
			holder.applyReundTv.setVisibility(View.VISIBLE);
		} else {
			holder.applyReundTv.setVisibility(View.GONE);
		}
		// Both listeners are replaced on every bind and read getItem(position) when clicked, so a
		// recycled row acts on the goods it currently shows.
		holder.applyReundTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cast requires mContext to be an Activity, which receives the result with
				// request code 2.
				Intent intent = new Intent(mContext, ApplyRefoundActivity.class);
				intent.putExtra("Good", getItem(position));
				intent.putExtra("order_id", OrderDetail2Adapter.this.orderId);
				((Activity) mContext).startActivityForResult(intent, 2);
			}
		});
		holder.bgLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GoodDetailActivity.class);
				intent.putExtra("flag_good_id", Integer.valueOf(getItem(position).getGoods_id()));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds both the goods views and the header views (category, note and title layout), since
	 * each item_orderdetail row carries its own header.
	 */
	class ViewHolder {
		TextView titleTv;
		TextView priceTv;
		TextView numTv;
		TextView applyReundTv;
		ImageView iView;
		TextView activeShowTv;
		TextView activePriceTv;
		RelativeLayout bgLayout;
		TextView catergoryTv;
		TextView noteTv;
		View mTitleView;

		public ViewHolder(View view) {
			titleTv = (TextView) view.findViewById(R.id.item_orderdetail_titleTv);
			priceTv = (TextView) view.findViewById(R.id.item_orderdetail_priceTv);
			numTv = (TextView) view.findViewById(R.id.item_orderdetail_numTv);
			applyReundTv = (TextView) view.findViewById(R.id.item_orderdetail_applyRefundTv);
			iView = (ImageView) view.findViewById(R.id.item_orderdetail_ivIv);
			activeShowTv = (TextView) view.findViewById(R.id.item_orderdetail_activeShowTv);
			activePriceTv = (TextView) view.findViewById(R.id.item_orderdetail_activeMoneyTv);
			bgLayout = (RelativeLayout) view.findViewById(R.id.item_orderdetail_bgLayout);
			catergoryTv = (TextView) view.findViewById(R.id.item_orderdetail_catergoryTv);
			noteTv = (TextView) view.findViewById(R.id.item_orderdetail_noteTv);
			mTitleView = view.findViewById(R.id.item_ordermanager_titleLayout);
		}
	}

}
