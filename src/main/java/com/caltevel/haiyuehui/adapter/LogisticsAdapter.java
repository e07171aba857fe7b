/*
 * Binds a list of ShipmentInfo records to rows of the item_logisticsinfo layout. getView reuses a
 * recycled row through the ViewHolder kept in its tag. It styles the first row differently from
 * every other row, then fills the date, time and description from the record at that position. The
 * Context given to the constructor is kept so colour resources can be resolved on each bind.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.ShipmentInfo;
import com.caltevel.haiyuehui.utils.DateUtil;

import java.util.List;

public class LogisticsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<ShipmentInfo> mList;
	private Context context;

	public LogisticsAdapter(Context con, List<ShipmentInfo> list) {
		mInflater = LayoutInflater.from(con);
		mList = list;
		context = con;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list does not reach getItem, which reads the list
		// directly.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ShipmentInfo getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.item_logisticsinfo, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the image and all three text colours, because a recycled row may last
		// have been styled as the other kind.
		if (position == 0) {
			holder.selectView.setImageResource(R.drawable.bg_circle_logistics);
			holder.dateTv.setTextColor(context.getResources().getColor(R.color.main_red));
			holder.timeTv.setTextColor(context.getResources().getColor(R.color.main_red));
			holder.contentTv.setTextColor(context.getResources().getColor(R.color.black));
		} else {
			holder.contentTv.setTextColor(context.getResources().getColor(R.color.text_grey_french2));
			holder.dateTv.setTextColor(context.getResources().getColor(R.color.text_grey_french2));
			holder.timeTv.setTextColor(context.getResources().getColor(R.color.light_gray));
			holder.selectView.setImageResource(R.drawable.bg_cricle_bg);
		}
		ShipmentInfo info = getItem(position);
		if (info != null) {
			// DateUtil splits the add time: element 0 goes to the date view and element 1 to the
			// time view.
			String[] data = DateUtil.stringToDateAndTime(info.getAdd_time());
			holder.dateTv.setText(data[0]);
			holder.timeTv.setText(data[1]);
			holder.contentTv.setText(info.getDescription());
		}
		return convertView;
	}

	/**
	 * Caches the four child views found once per inflated row, so later binds skip findViewById.
	 */
	class ViewHolder {
		TextView dateTv;
		TextView contentTv;
		TextView timeTv;
		ImageView selectView;

		public ViewHolder(View view) {
			dateTv = (TextView) view.findViewById(R.id.item_logistics_dateTv);
			timeTv = (TextView) view.findViewById(R.id.item_logistics_timeTv);
			contentTv = (TextView) view.findViewById(R.id.item_logistics_contentTv);
			selectView = (ImageView) view.findViewById(R.id.item_logistics_selectIv);
		}
	}
}
