/*
 * Lists card types to buy, each with a quantity stepper and a buy button. The minus and plus
 * handlers change num and moneyAll on the GoodCardInfo in the shared list and call
 * notifyDataSetChanged, so the row redraws from the model. The buy click only passes the row
 * position to the GoodCardListener, which is the Context given to the constructor.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.GoodCardInfo;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

public class GoodCardSpcialAdapter extends BaseAdapter {

	private ViewHolder holder = null;
	private Context context;
	private LayoutInflater mInflater;
	private GoodCardListener mListener;
	private List<GoodCardInfo> mList;

	public interface GoodCardListener {
		void buyGoodCard(int position);
	}

	public GoodCardSpcialAdapter(Context context, List<GoodCardInfo> list) {
		this.context = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		// A Context that does not implement GoodCardListener fails here with ClassCastException.
		mListener = (GoodCardListener) context;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public GoodCardInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gcspecial, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodCardInfo info = getItem(position);
		if (info != null) {
			holder.nameTv.setText(info.getCate_name());
			holder.moneyTv.setText("¥" + info.getAmount());
			holder.numTv.setText(String.valueOf(info.getNum()));
			holder.moneyAllTv.setText("¥" + String.valueOf(info.getMoneyAll()));
			Image13Loader.getInstance().loadImage(info.getCard_icon(),
					holder.logoView);
			if (TextUtils.isEmpty(info.getBackground_color())) {
				holder.layout.setBackgroundColor(context.getResources()
						.getColor(R.color.gray));
			} else {
				holder.layout.setBackgroundColor(Color.parseColor(info
						.getBackground_color()));
			}
		}
		// The handlers are recreated on each bind, so they capture this row's current info and
		// position, not those of the item a recycled view first showed.
		holder.jianTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = info.getNum();
				// The count never goes below 1: at 1, decrementing gives 0, which is reset to 1.
				if (--num < 1) {
					num = 1;
				}
				info.setNum(num);
				// The row total is recomputed from the unit amount. For example, num 2 with amount
				// 12.5 gives moneyAll 25.0. If the amount is a string that does not parse,
				// Float.valueOf throws NumberFormatException.
				float moneyAll = num * Float.valueOf(info.getAmount());
				info.setMoneyAll(moneyAll);
				notifyDataSetChanged();
			}
		});
		holder.jiaTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = info.getNum();
				// Plus has no upper limit, and the total is recomputed the same way as for minus.
				num++;
				info.setNum(num);
				float moneyAll = num * Float.valueOf(info.getAmount());
				info.setMoneyAll(moneyAll);
				notifyDataSetChanged();
			}
		});
		holder.buyTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mListener) {
					mListener.buyGoodCard(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		RelativeLayout layout;
		TextView nameTv, moneyTv, moneyAllTv, buyTv, jiaTv, jianTv, numTv;
		ImageView logoView;

		public ViewHolder(View view) {
			layout = (RelativeLayout) view
					.findViewById(R.id.item_gcspecial_bgLayout);
			nameTv = (TextView) view.findViewById(R.id.item_gcspecial_nameTv);
			moneyTv = (TextView) view.findViewById(R.id.item_gcspecial_moneyTv);
			moneyAllTv = (TextView) view
					.findViewById(R.id.item_gcspecial_moneyAllTv);
			buyTv = (TextView) view.findViewById(R.id.item_gcspecial_buyTv);
			jiaTv = (TextView) view.findViewById(R.id.item_gcspecial_jiaTv);
			jianTv = (TextView) view.findViewById(R.id.item_gcspecial_jianTv);
			numTv = (TextView) view.findViewById(R.id.item_gcspecial_numberTv);
			logoView = (ImageView) view
					.findViewById(R.id.item_gcspecial_cardLogoIv);
		}
	}

}
