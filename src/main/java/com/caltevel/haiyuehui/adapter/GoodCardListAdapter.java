/*
 * Lists a user's cards with a single-choice marker. Each GoodCardOrderInfo row shows amount, name,
 * balance, icon and background colour, plus a selected or unselected drawable on its select view.
 * curPosition holds the chosen row, starting from the constructor argument. setLastPosition
 * changes it and redraws, and getView compares each row's position with it to pick the drawable.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

public class GoodCardListAdapter extends BaseAdapter {

	/**
	 * -1 means nothing is chosen, so every row shows the unselected drawable.
	 */
	private int curPosition = -1;
	private Context context;
	private LayoutInflater mInflater;
	private List<GoodCardOrderInfo> mList;
	Drawable dSelected, dSelect;

	public GoodCardListAdapter(Context context,
							   List<GoodCardOrderInfo> list, int position) {
		curPosition = position;
		this.context = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
		// Bounds are set once here because setCompoundDrawables draws with the drawable's existing
		// bounds, which start empty, so without them the icons would not appear. Both instances
		// are shared by every row.
		dSelected = context.getResources().getDrawable(
				R.drawable.selected_yellow);
		dSelect = context.getResources().getDrawable(R.drawable.select_white);
		dSelected.setBounds(0, 0, dSelected.getMinimumWidth(),
				dSelected.getMinimumHeight());
		dSelect.setBounds(0, 0, dSelect.getMinimumWidth(),
				dSelect.getMinimumHeight());
	}

	/**
	 * Marks the given position as chosen and redraws all rows, so the previously chosen row loses
	 * its marker. Passing -1 clears the choice.
	 */
	public void setLastPosition(int curPosition) {
		this.curPosition = curPosition;
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_goodcardlist, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodCardOrderInfo info = getItem(position);
		if (info != null) {
			sett("¥" + info.getCard_amount(), holder.moneyTv);
			sett(info.getCard_name(), holder.nameTv);
			sett("卡内余额：¥" + info.getCard_blance(), holder.balanceTv);
			Image13Loader.getInstance().loadImage(info.getCard_icon(),
					holder.logoIv);
			if (TextUtils.isEmpty(info.getBackground_color())) {
				holder.bgLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.gray));
			} else {
				holder.bgLayout.setBackgroundColor(Color.parseColor(info
						.getBackground_color()));
			}
		}
		// For example, with curPosition 2, row 2 gets dSelected and rows 0, 1 and 3 get dSelect.
		// This runs on every bind, outside the null check, so a recycled row never keeps a stale
		// marker.
		if (curPosition == -1) {
			holder.selTv.setCompoundDrawables(dSelect, null, null, null);
		} else {
			if (curPosition == position) {
				holder.selTv.setCompoundDrawables(dSelected, null, null, null);
			} else {
				holder.selTv.setCompoundDrawables(dSelect, null, null, null);
			}
		}
		return convertView;
	}

	private void sett(String string, TextView tView) {
		// Null and empty text both become an empty string.
		tView.setText(TextUtils.isEmpty(string) ? "" : string);
	}

	class ViewHolder {
		TextView moneyTv, nameTv, selTv, balanceTv;
		RelativeLayout bgLayout;
		ImageView logoIv;

		public ViewHolder(View view) {
			bgLayout = (RelativeLayout) view
					.findViewById(R.id.item_goodCardList_cardbgLayout);
			logoIv = (ImageView) view
					.findViewById(R.id.item_goodCardList_cardLogoIv);
			nameTv = (TextView) view
					.findViewById(R.id.item_goodCardList_cardNameTv);
			moneyTv = (TextView) view
					.findViewById(R.id.item_goodCardList_moneyTv);
			selTv = (TextView) view
					.findViewById(R.id.item_goodCardList_selectTv);
			balanceTv = (TextView) view
					.findViewById(R.id.item_goodCardList_balanceTv);
		}
	}

}
