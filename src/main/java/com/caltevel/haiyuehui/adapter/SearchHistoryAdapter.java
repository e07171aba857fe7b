/*
 * Lists search history keywords, one text row per string in the inherited mList. Tapping a row
 * hands its keyword back to the context when that context implements OnItemHistorySearch.
 * Otherwise the tap does nothing.
 */
package com.caltevel.haiyuehui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;

public class SearchHistoryAdapter extends AbstractListAdapter<String>{
	private Context mContext;
	/**
	 * The context is kept so rows can be inflated and taps forwarded to it.
	 */
	public SearchHistoryAdapter(Activity context) {
		super(context);
		mContext = context;
	}
	public SearchHistoryAdapter(Context context){
		super(context);
		mContext = context;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if(view == null){
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_search_history, null);
			holder.tvContent = (TextView)view.findViewById(R.id.tv_history_item);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		final String history = mList.get(position);
		holder.tvContent.setText(history);
		// The click listener is set on every bind so it captures this row's keyword, not one from
		// an earlier use of the recycled view.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mContext instanceof OnItemHistorySearch){
					((OnItemHistorySearch) mContext).onItemHistorySearch(history);
				}
			}
		});
		return view;
	}
	
	class ViewHolder{
		TextView tvContent;
	}
	
	/**
	 * Implemented by the hosting context to rerun a search with the tapped keyword.
	 */
	public interface OnItemHistorySearch{
		public void onItemHistorySearch(String keyword);
	}
	
}
