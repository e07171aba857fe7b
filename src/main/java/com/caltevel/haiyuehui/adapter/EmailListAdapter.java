package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Mail address suggestions for the login name: the typed name joined with each domain of
 * R.array.emails. A tap hands the full address to the OnEmailListener.
 */
public class EmailListAdapter extends AbstractListAdapter<String> {

	public interface OnEmailListener {
		void showEmailChoose(String name);
	}

	private OnEmailListener mListener;
	private String[] mDomains;

	public EmailListAdapter(Context context, OnEmailListener listener) {
		super(context);
		mListener = listener;
		mDomains = context.getResources().getStringArray(R.array.emails);
	}

	/**
	 * Rebuilds the suggestions from the text typed so far; text after an "@" narrows the domains.
	 */
	public void setInput(String text) {
		List<String> list = new ArrayList<String>();
		if (text != null && text.length() > 0) {
			int at = text.indexOf('@');
			String name = at < 0 ? text : text.substring(0, at);
			String typed = at < 0 ? "" : text.substring(at);
			for (String domain : mDomains) {
				String d = domain.startsWith("@") ? domain : "@" + domain;
				if (name.length() > 0 && d.startsWith(typed)) {
					list.add(name + d);
				}
			}
		}
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.layer_email_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.layer_email_tv);
		final String email = mList.get(position);
		tv.setText(email);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.showEmailChoose(email);
				}
			}
		});
		return convertView;
	}
}
