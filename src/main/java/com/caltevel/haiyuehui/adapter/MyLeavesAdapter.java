/*
 * Displays a list of LeaveInfo messages. Each row shows a type label, title, body, formatted time
 * and, when present, a reply with its update time. Rows are recycled through a ViewHolder kept in
 * the view's tag. Every bind resets the visibility of the reply section, so a recycled row does
 * not keep another message's reply. The avatar on every row comes from the user info held by the
 * AppStatic singleton, not from the message.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.model.LeaveInfo;
import com.caltevel.haiyuehui.utils.DateUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.CircleImageView;

import java.util.List;

public class MyLeavesAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private List<LeaveInfo> mList;

	public MyLeavesAdapter(Context context, List<LeaveInfo> leaveInfos) {
		mInflater = LayoutInflater.from(context);
		mList = leaveInfos;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public LeaveInfo getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.item_myleaves, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LeaveInfo info = getItem(position);
		if (info != null) {
			// showtext writes an empty string for null or empty values, so a recycled row's old
			// text is always overwritten.
			showtext(info.getLy_body(), holder.contentTv);
			showtext(info.getLy_title(), holder.titleTv);
			showtext(DateUtil.stringToDate(info.getLy_time()), holder.timeTv);
			// A reply is shown only when its text is non-empty. Its update time is set as
			// received, without going through DateUtil.
			if (!(info.getLy_reply() == null || TextUtils.isEmpty(info.getLy_reply()))) {
				holder.replayLayout.setVisibility(View.VISIBLE);

				holder.replayTv.setText(info.getLy_reply());
				holder.replayTimeTv.setText(info.getLy_update_time());
			} else {
				holder.replayLayout.setVisibility(View.GONE);
			}
			// Every row reads the same avatar from AppStatic. An empty avatar sets the icon_big
			// drawable directly; otherwise Image13Loader loads the avatar and is also given
			// icon_big.
			if (TextUtils.isEmpty(AppStatic.getInstance().getmUserInfo().getAvatar())) {
				holder.avatarIv.setImageResource(R.drawable.icon_big);
			} else {
				Image13Loader.getInstance().loadImage(AppStatic.getInstance().getmUserInfo().getAvatar(), holder.avatarIv, R.drawable.icon_big);
			}
			holder.noteTv.setText((info.getLy_type_label()));// 留言类型
		}
		return convertView;
	}

	private void showtext(String string, TextView tView) {
		tView.setText(TextUtils.isEmpty(string) ? "" : string);
	}

	/**
	 * Holds the eight views looked up once per inflated row, including the layout that wraps the
	 * reply views.
	 */
	class ViewHolder {
		TextView noteTv;
		CircleImageView avatarIv;
		TextView titleTv;
		TextView contentTv;
		TextView timeTv;
		TextView replayTv;
		TextView replayTimeTv;
		LinearLayout replayLayout;

		public ViewHolder(View view) {
			noteTv = (TextView) view.findViewById(R.id.item_myLeaves_noteTv);
			avatarIv = (CircleImageView) view.findViewById(R.id.item_myLeaves_iconIv);
			titleTv = (TextView) view.findViewById(R.id.item_myLeaves_titleTv);
			contentTv = (TextView) view.findViewById(R.id.item_myLeaves_contentTv);
			timeTv = (TextView) view.findViewById(R.id.item_myLeaves_timeTv);
			replayTv = (TextView) view.findViewById(R.id.item_myLeaves_replayTv);
			replayTimeTv = (TextView) view.findViewById(R.id.item_myLeaves_replayTimeTv);
			replayLayout = (LinearLayout) view.findViewById(R.id.item_myLeaves_replayLayout);
		}
	}
}
