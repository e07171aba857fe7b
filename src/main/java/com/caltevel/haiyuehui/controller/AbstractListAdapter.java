/*
 * Base adapter that holds a list of items and a list/grid flag; in grid mode getCount reports rows
 * of two items. The data setters replace mList without notifying the adapter, so a view updates
 * only after notifyDataSetChanged.
 */
package com.caltevel.haiyuehui.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，支持列表/网格两种显示模式（网格模式下每行显示两项，getCount 为行数）。
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> mList = new ArrayList<T>();
	protected boolean isGridMode;
	/** 固定了显示模式后 setViewMode 不再改变它 */
	protected boolean isFixedMode;
	protected ListView mListView;

	public AbstractListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> list) {
		// The given list is kept by reference, so later changes the caller makes to it show up
		// here; null becomes an empty list.
		mList = list == null ? new ArrayList<T>() : list;
	}

	public void setList(T[] array) {
		// Arrays.asList is fixed-size, so its contents are copied into an ArrayList that can grow.
		mList = array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
	}

	public void clear() {
		// A new list replaces the old one, and the old one stays unchanged for whoever passed it
		// in.
		mList = new ArrayList<T>();
	}

	public void setViewMode(boolean grid) {
		if (!isFixedMode) {
			isGridMode = grid;
		}
	}

	/**
	 * After this call setViewMode no longer has any effect, and no method unlocks the mode again.
	 */
	public void setFixedViewMode(boolean grid) {
		isGridMode = grid;
		isFixedMode = true;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	public int getCount() {
		int size = mList == null ? 0 : mList.size();
		// Grid rows round up: 5 items give 3 rows, 4 give 2, and 0 give 0.
		return isGridMode ? (size + 1) / 2 : size;
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
