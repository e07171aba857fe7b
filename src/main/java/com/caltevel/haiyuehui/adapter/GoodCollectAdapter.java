/*
 * Lists saved goods. Each GoodInfo2 row shows name, price, crossed-out market price and a
 * thumbnail, with a delete icon and a cart button. Both buttons only report the row position to
 * the GoodCollectListener, which is the Context given to the constructor, so the host removes
 * items or adds them to the cart and refreshes the list.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.GoodInfo2;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

public class GoodCollectAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<GoodInfo2> mList;
	private GoodCollectListener mCollectListener;

	public interface GoodCollectListener {
		void delete(int posi);

		void goodBus(int posi);
	}

	public GoodCollectAdapter(Context context, List<GoodInfo2> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
		// The Context must implement GoodCollectListener, or this cast throws ClassCastException.
		mCollectListener = (GoodCollectListener) context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GoodInfo2 getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goodcollect, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listeners are set again on every bind, so a recycled row reports its current
		// position, not the one it was inflated for.
		holder.deleteIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCollectListener != null) {
					mCollectListener.delete(position);
				}
			}
		});
		holder.goodBusTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCollectListener != null) {
					mCollectListener.goodBus(position);
				}
			}
		});
		GoodInfo2 info = getItem(position);
		if (info != null) {
			sett(info.getGoods_name(), holder.nameTv);
			sett("¥" + info.getGoods_price(), holder.moneyTv);
			// The flag is applied on each bind because the paint belongs to the recycled view.
			// setFlags replaces the paint's flags with this single value, so the market price is
			// crossed out.
			holder.oldMoneyTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			sett("¥" + info.goods_marketprice, holder.oldMoneyTv);
			// A missing thumbnail sets the default image directly, which also clears any picture a
			// recycled row was still showing.
			if (TextUtils.isEmpty(info.getThumb_image())) {
				holder.iv.setImageResource(R.drawable.img_list_default);
			} else {
				Image13Loader.getInstance().loadImage(info.getThumb_image(),
						holder.iv);
			}
		}
		return convertView;
	}

	private void sett(String tString, TextView tv) {
		tv.setText(tString == null ? "" : tString);
	}

	class ViewHolder {
		ImageView iv, deleteIv;
		TextView nameTv, moneyTv, oldMoneyTv, goodBusTv;

		public ViewHolder(View view) {
			iv = (ImageView) view.findViewById(R.id.item_goodcollect_ivIv);
			nameTv = (TextView) view.findViewById(R.id.item_goodcollect_nameTv);
			moneyTv = (TextView) view
					.findViewById(R.id.item_goodcollect_moneyTv);
			oldMoneyTv = (TextView) view
					.findViewById(R.id.item_goodcollect_oldMoneyTv);
			goodBusTv = (TextView) view
					.findViewById(R.id.item_goodcollect_goodBusTv);
			deleteIv = (ImageView) view
					.findViewById(R.id.item_goodcollect_deleteIv);
		}
	}

}
