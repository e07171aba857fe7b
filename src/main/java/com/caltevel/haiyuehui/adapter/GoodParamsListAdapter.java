/*
 * Fills each dialog row with the name and value of one GoodParam taken from the inherited list,
 * reusing a ViewHolder kept in the view's tag.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.GoodParam;

/**
 * Name/value rows of the goods parameter dialog.
 */
public class GoodParamsListAdapter extends AbstractListAdapter<GoodParam> {

	public GoodParamsListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_params_list_in_dialog, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodParam param = mList.get(position);
		// Null name or value fields are turned into empty text before setting, and both texts are
		// set on every bind.
		holder.nameTv.setText(param.name == null ? "" : param.name);
		holder.valueTv.setText(param.value == null ? "" : param.value);
		return convertView;
	}

	/**
	 * Holds the two text views, which are found once per inflated row.
	 */
	class ViewHolder {
		TextView nameTv;
		TextView valueTv;

		public ViewHolder(View view) {
			nameTv = (TextView) view.findViewById(R.id.item_params_nameTv);
			valueTv = (TextView) view.findViewById(R.id.item_params_valueTv);
		}
	}
}
