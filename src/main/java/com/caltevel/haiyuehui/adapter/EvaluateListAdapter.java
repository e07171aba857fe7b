/*
 * Shows goods awaiting a review from a list owned by the caller. Each row gets the goods image
 * through Image13Loader, the goods name, a price prefixed with the yuan sign, and a button that
 * starts the review screen for a result. Rows reuse a ViewHolder stored in the view tag. Because
 * the list is held by reference, changes the caller makes to it appear on the next refresh.
 */
package com.caltevel.haiyuehui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.ui.GoodEvaluate2Activity;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

/**
 * Goods waiting for a review. The row button opens GoodEvaluate2Activity for that goods with
 * request code 2, which EvaluateListActivity answers by reloading this tab.
 */
public class EvaluateListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The caller's list, kept by reference.
	 */
	private List<GoodInfo> mList;
	private LayoutInflater mInflater;

	public EvaluateListAdapter(Context context, List<GoodInfo> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_evaluatelist, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag, so its views are not looked up
			// again.
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodInfo info = getItem(position);
		Image13Loader.getInstance().loadImage(info.goods_image_url, holder.iv);
		holder.nameTv.setText(info.goods_name == null ? "" : info.goods_name);
		// A null price shows as empty text rather than the yuan sign alone; a price of "59.00"
		// shows as "￥59.00".
		holder.priceTv.setText(info.goods_price == null ? "" : "￥" + info.goods_price);
		holder.evaluateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be an Activity, because the result is requested through a cast
				// to Activity; any other context makes the tap throw ClassCastException.
				Intent intent = new Intent(mContext, GoodEvaluate2Activity.class);
				// The whole GoodInfo goes along as an extra under the key "GoodInfo", so its type
				// has to be one putExtra accepts, such as Serializable or Parcelable.
				intent.putExtra("GoodInfo", info);
				((Activity) mContext).startActivityForResult(intent, 2);
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView nameTv;
		TextView priceTv;
		TextView evaluateTv;

		public ViewHolder(View view) {
			iv = (ImageView) view.findViewById(R.id.item_evaluateList_iv);
			nameTv = (TextView) view.findViewById(R.id.item_evaluateList_nameTv);
			priceTv = (TextView) view.findViewById(R.id.item_evaluateList_priceTv);
			evaluateTv = (TextView) view.findViewById(R.id.item_evaluateList_evaluateTv);
		}
	}
}
