/*
 * Binds each HomeTitleCategory of the inherited list to one inflated text cell showing its
 * gc_name. Each tap goes to that item's own onClick with the adapter's context, so the adapter
 * holds no navigation logic.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.HomeTitleCategory;

/**
 * Home label grid: one text cell per label; a tap follows the label's own relation.
 */
public class AppLabelsAdapter extends AbstractListAdapter<HomeTitleCategory> {

	public AppLabelsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only a fresh view is inflated; a recycled one keeps its layout and just gets new
			// text and a new listener below.
			convertView = mInflater.inflate(R.layout.item_app_labels, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.item_appLabels_tv);
		final HomeTitleCategory item = mList.get(position);
		tv.setText(item.getGc_name());
		// The listener is replaced on every bind, so a recycled cell never fires for the item it
		// showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.onClick(mContext);
			}
		});
		return convertView;
	}
}
