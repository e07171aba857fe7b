/*
 * Renders Operation entries from the list held by AbstractListAdapter as rows with a picture and a
 * title, and passes row clicks back to the Operation itself. Each bind reuses the recycled row's
 * ViewHolder, sets the attribute text, fades in media_gallery through Image13Loader, then replaces
 * the row's click listener.
 */
package com.caltevel.haiyuehui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.Operation;
import com.caltevel.haiyuehui.utils.Image13Loader;

/**
 * 运营活动
 */
public class OperationAdapter extends AbstractListAdapter<Operation> {

	private Context mContext;

	public OperationAdapter(Activity context) {
		super(context);
		this.mContext = context;
	}

	public OperationAdapter(Context context) {
		super(context);
		this.mContext = context;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_operation, null);
			holder.ivIcon = (ImageView) view.findViewById(R.id.iv_operation_pic);
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_operation_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Operation operation = mList.get(position);
		holder.tvTitle.setText(operation.attribute);
		Image13Loader.getInstance().loadImageFade(operation.media_gallery, holder.ivIcon);
		// The listener is set again on every bind, so a recycled row calls onClick on the
		// operation now at this position and not on the one it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operation.onClick(mContext);
			}
		});
		return view;
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
	}
}
