/*
 * Lists stores by name and logo, with a delete icon on each row while delete mode is on. The
 * context passed in must implement LikeShopListener, which receives the row position when a delete
 * icon is tapped. The adapter keeps the caller's list object, so changes made through that list
 * show once the adapter is notified.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.StoreInfo;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

public class LikeShopAdapter extends BaseAdapter {

	private List<StoreInfo> mList;
	private LayoutInflater mInflater;
	/**
	 * Read only while binding, so after setDelete the caller must refresh the list for visible
	 * rows to show or hide their icons.
	 */
	private boolean isDelete= false;

	private LikeShopListener mLikeShopListener;
	public interface LikeShopListener{
		/** 删除回调，position是在删除之前的position */
		void delete(int position);
	}

	public LikeShopAdapter(Context context, List<StoreInfo> list){
		mList = list;
		mInflater = LayoutInflater.from(context);
		// A context that does not implement LikeShopListener fails this cast with a
		// ClassCastException when the adapter is built.
		mLikeShopListener= (LikeShopListener) context;
	}


	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public StoreInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when rows before it are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView= mInflater.inflate(R.layout.item_likeshop, null);
			holder= new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag();
		}
		if(isDelete){
			holder.deleteIv.setVisibility(View.VISIBLE);
		}else{
			holder.deleteIv.setVisibility(View.GONE);
		}
		// Set on each bind, so a reused row reports the position it now shows. This is why
		// position is declared final.
		holder.deleteIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mLikeShopListener!=null){
					mLikeShopListener.delete(position);
				}
			}
		});

		StoreInfo item= getItem(position);
		if(item!=null){
			// An empty name clears the text, so a reused row does not keep an earlier store's
			// name.
			if(TextUtils.isEmpty(item.getStore_name())){
				holder.nameTv.setText("");
			}else{
				holder.nameTv.setText(item.getStore_name());
			}
			// With no logo URL the placeholder drawable is set, which also replaces a reused row's
			// earlier image.
			if(TextUtils.isEmpty(item.getStore_logo())){
				holder.iv.setImageResource(R.drawable.test_shop_logo);
			}else{
				Image13Loader.getInstance().loadImage(item.getStore_logo(), holder.iv);
			}
		}

		return convertView;
	}

	class ViewHolder{
		ImageView iv;
		TextView nameTv;
		ImageView deleteIv;

		public ViewHolder(View view) {
			iv= (ImageView) view.findViewById(R.id.item_likeshop_ivIv);
			nameTv= (TextView) view.findViewById(R.id.item_likeshop_nameTv);
			deleteIv= (ImageView) view.findViewById(R.id.item_likeshop_deleteIv);
		}
	}
}
