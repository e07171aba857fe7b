/*
 * Shows the cards of an order as a plain list. Each GoodCardInfo becomes a card-shaped row with
 * number, password, name, amount, icon and background colour. The adapter only reads the list and
 * handles no clicks.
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
import com.caltevel.haiyuehui.model.GoodCardInfo;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

public class GoodCODAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<GoodCardInfo> mList;

	public GoodCODAdapter(Context con, List<GoodCardInfo> list) {
		context = con;
		mInflater = LayoutInflater.from(con);
		mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A newly inflated row stores its ViewHolder as the tag, so a recycled row skips the view
		// lookups.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_goodcardorderdetail, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodCardInfo info = getItem(position);
		// A null entry leaves the row untouched, so a recycled view keeps showing the previous
		// card's values.
		if (info != null) {
			sett("卡号：" + info.getCard_sn(), holder.cardIdTv);
			sett("卡密：" + info.getCard_password(), holder.cardPWTv);
			sett(info.getCard_name(), holder.cardNameTv);
			sett("¥" + info.getCard_amount(), holder.cardMoneyTv);
			Image13Loader.getInstance().loadImage(info.getCard_icon(),
					holder.logoView);
			// A row with no colour falls back to the gray resource. Any other value goes to
			// Color.parseColor, which accepts forms like "#RRGGBB" and throws
			// IllegalArgumentException for text it cannot parse.
			if (TextUtils.isEmpty(info.getBackground_color())) {
				holder.cardLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.gray));
			} else {
				holder.cardLayout.setBackgroundColor(Color.parseColor(info
						.getBackground_color()));
			}
		}
		return convertView;
	}

	/**
	 * Null becomes an empty string. The concatenated values above are never null, so this only
	 * matters for the card name.
	 */
	private void sett(String string, TextView tView) {
		tView.setText(string == null ? "" : string);
	}

	class ViewHolder {
		TextView cardIdTv, cardPWTv, cardNameTv, cardMoneyTv;
		RelativeLayout cardLayout;
		ImageView logoView;

		public ViewHolder(View view) {
			cardIdTv = (TextView) view.findViewById(R.id.item_goodCOD_cardIDTv);
			cardPWTv = (TextView) view.findViewById(R.id.item_goodCOD_cardPWTv);
			cardNameTv = (TextView) view
					.findViewById(R.id.item_goodCOD_cardNameTv);
			cardMoneyTv = (TextView) view
					.findViewById(R.id.item_goodCOD_cardMoneyTv);
			cardLayout = (RelativeLayout) view
					.findViewById(R.id.item_goodCOD_cardLayout);
			logoView = (ImageView) view
					.findViewById(R.id.item_goodCOD_cardLogoIv);
		}
	}

}
