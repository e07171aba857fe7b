/*
 * Lists brands with a one-letter section header over the first brand of each letter. Sections are
 * plain char codes: getSectionForPosition maps a row to the upper-cased first char of its letter.
 * getPositionForSection scans from the top for the first row with that char. The list must
 * therefore be grouped by letter for each group to get exactly one header.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.BrandInfo;

import java.util.List;

/**
 * International brands sorted by index letter (A-Z, then "#"). The first brand of each letter
 * shows the letter as a section header.
 */
public class InterNationalAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * The caller's list, kept by reference and already sorted by letter.
	 */
	private List<BrandInfo> mList;
	private LayoutInflater mInflater;

	public InterNationalAdapter(Context context, List<BrandInfo> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public BrandInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_international, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BrandInfo info = getItem(position);
		// A row shows the header only when it is the first row of its section. With letters A, A,
		// B, rows 0 and 2 show "A" and "B", and row 1 hides it.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.letterTv.setVisibility(View.VISIBLE);
			holder.letterTv.setText(info.getLetter());
		} else {
			// GONE is set on the other rows because a recycled view may still show an earlier
			// header.
			holder.letterTv.setVisibility(View.GONE);
		}
		holder.nameTv.setText(info.getBrand_name());
		return convertView;
	}

	/**
	 * First position whose letter starts with the given char, or -1 when no brand has it.
	 */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String letter = mList.get(i).getLetter();
			// Letters are compared upper-cased, so "a" and "A" fall into the same section; null or
			// empty letters never match.
			if (letter != null && letter.length() > 0 && letter.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String letter = mList.get(position).getLetter();
		// Rows with no letter map to '#'. They get a header only if some row's letter itself
		// starts with '#'; otherwise getPositionForSection returns -1.
		return letter == null || letter.length() == 0 ? '#' : letter.toUpperCase().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	class ViewHolder {
		TextView letterTv;
		TextView nameTv;

		public ViewHolder(View view) {
			letterTv = (TextView) view.findViewById(R.id.item_international_letterTv);
			nameTv = (TextView) view.findViewById(R.id.item_international_nameTv);
		}
	}
}
