/*
 * Lists goods the user has already reviewed: each row shows the product image, name, star rating,
 * score text, review text, date and a grid of review images. Rows reuse views through holders kept
 * as tags. Each bind sets, clears or hides every field, so a recycled row never shows the previous
 * item's values.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.utils.DateUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.ReGridView;

import java.util.List;

public class EvaluateListAreadyAdapter extends BaseAdapter{
	private Context mContext;
	private List<GoodInfo> mList;
	private LayoutInflater mInflater;
	
	/**
	 * The context is kept because each bind builds a new image-grid adapter with it.
	 */
	public EvaluateListAreadyAdapter(Context context, List<GoodInfo> list) {
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(context);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_evaluated_aready, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		GoodInfo info = getItem(position);
		if (info != null) {
			//读取数据
			Image13Loader.getInstance().loadImage(info.goods_image_url, holder.iView);
			if (!TextUtils.isEmpty(info.geval_goodsname)) {
				holder.nameTv.setText(info.geval_goodsname);
			} else {
				holder.nameTv.setText("");
			}
			holder.ratingBar.setRating(info.geval_scores);
			// The score text is read back from the rating bar, so it shows the value the bar
			// accepted; a score of 4 shows as "4.0分".
			holder.gradeTv.setText(holder.ratingBar.getRating() + "分");
			if (!TextUtils.isEmpty(info.geval_content)) {
				holder.contentTv.setText(info.geval_content);
				holder.contentTv.setVisibility(View.VISIBLE);
			} else {
				// With no review text the view is hidden and cleared, so the row closes up instead
				// of leaving a blank line.
				holder.contentTv.setVisibility(View.GONE);
				holder.contentTv.setText("");
			}
			if (!TextUtils.isEmpty(info.geval_addtime)) {
				// The add time is converted by DateUtil before it is shown; with no time the date
				// view is hidden and cleared.
				holder.timeTv.setText(DateUtil.stringToDate(info.geval_addtime));
				holder.timeTv.setVisibility(View.VISIBLE);
			} else {
				holder.timeTv.setVisibility(View.GONE);
				holder.timeTv.setText("");
			}
		}
		
		if (info.geval_image == null || info.geval_image.size() <= 0) {
			holder.mGridView.setVisibility(View.GONE);
		} else {
			// A fresh grid adapter is made for this item's images on every bind, because a
			// recycled row's grid would otherwise still hold the previous item's pictures; a null
			// or empty list hides the grid.
			holder.mGridView.setAdapter(new GridViewIVAapter(mContext, info.geval_image));
			holder.mGridView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView nameTv;
		TextView gradeTv;
		ImageView iView;
		RatingBar ratingBar;
		TextView timeTv;
		TextView contentTv;
		ReGridView mGridView;
		
		public ViewHolder(View convertView) {
			nameTv = (TextView)convertView.findViewById(R.id.item_evaluateList_aready_nameTv);
			gradeTv = (TextView)convertView.findViewById(R.id.item_evaluateList_aready_gradeTv);
			iView = (ImageView)convertView.findViewById(R.id.item_evaluateList_aready_iv);
			ratingBar = (RatingBar)convertView.findViewById(R.id.item_evaluateList_aready_ratingBar);
			timeTv = (TextView)convertView.findViewById(R.id.item_evaluateList_aready_timeTv);
			contentTv = (TextView)convertView.findViewById(R.id.item_evaluateList_aready_contentTv);
			mGridView = (ReGridView)convertView.findViewById(R.id.item_evaluateList_aready_ivGridview);
		}
	}
}
