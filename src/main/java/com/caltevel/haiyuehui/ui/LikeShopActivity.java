/*
 * Paged list of followed stores with an edit mode for unfollowing. BaseList2Activity's requestPage
 * fetches pages and hands each response to notifyData, which parses "store_list", updates
 * totalPage and fills mList. setParam drives the first load, refresh, next page and retry. The
 * title's right button toggles edit mode in the adapter. The adapter calls delete with a position,
 * which records it in mPosition and asks for confirmation. On confirmation deleletCollect posts
 * the unfollow request for that store and then updates the list.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.LikeShopAdapter;
import com.caltevel.haiyuehui.base.BaseList2Activity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.model.StoreInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注商铺界面
 * 
 */
public class LikeShopActivity extends BaseList2Activity implements LikeShopAdapter.LikeShopListener {

	private LikeShopAdapter mAdapter;
	private List<StoreInfo> mList;
	
	/**
	 * Edit-mode flag; toggled by onRightClick and pushed into the adapter, which decides how rows
	 * show it.
	 */
	private boolean isDelete = false;
	private Dialog mConfirmDialog;
	/**
	 * Index into mList set by delete and read by deleletCollect after confirmation; only the
	 * latest pending deletion is kept.
	 */
	private int mPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBaseView();

		setTitleTextRightText("", "关注店铺", "编辑", true);

		mList = new ArrayList<StoreInfo>();
		mAdapter = new LikeShopAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		// The first load is a refresh of page 1, so mList is cleared before it is filled.
		setParam(1,true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position is shifted by one before indexing mList, so row 1 maps to
				// mList.get(0).
				ShopActivity.invoke(LikeShopActivity.this, mList.get(position - 1).getStore_id(),mList.get(position-1).getStore_name());
			}
		});
		
		mLoadStateController.setOnLoadErrorListener(new LoadStateController.OnLoadErrorListener() {
			
			@Override
			public void onAgainRefresh() {
				setParam(1,true);
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShopActivity.invoke(LikeShopActivity.this, mList.get(position - 1).getStore_id(),mList.get(position-1).getStore_name());
			}
		});
	}
	
	private void setParam(int curPage,boolean isRefesh){
		HttpRequester requester = new HttpRequester();
		// The requested page number is sent as "curpage".
		requester.mParams.put("curpage", curPage);
		requestPage(AppUrls.getInstance().URL_COLLECTION_STORE_LIST, requester, isRefesh);
	}
	
	@Override
	public void onRightClick() {
		super.onRightClick();
		
		// The first tap shows "完成" and turns on edit mode; the next tap restores "编辑" and turns it
		// off.
		if (isDelete) {
			setTitleTextRightText("", "关注店铺", "编辑", true);
			isDelete = false;
		} else {
			setTitleTextRightText("", "关注店铺", "完成", true);
			isDelete = true;
		}
		mAdapter.setDelete(isDelete);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void delete(int positon) {
		mPosition = positon;
		showConfirmDialog();
	}
	
	private void deleletCollect() {
		DialogUtil.showDialog(lodDialog);

		// 组成网络请求参数
		HttpRequester requester = new HttpRequester();
		// The store id of the confirmed row is sent as "fav_id", with "type" fixed to "store".
		requester.mParams.put("fav_id", mList.get(mPosition).getStore_id());//店铺ID
		requester.mParams.put("type", "store");//店铺
		
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_COLLECTION_DEL,
				new NetworkWorker.ICallback() {
					@Override
					public void onResponse(int status, String result) {
						DialogUtil.dismissDialog(lodDialog);
						try {
							JSONObject object = new JSONObject(result);
							if (object != null &&
									object.getString("status").equals("0")) {//取消关注成功
								Toast.makeText(LikeShopActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
								// With a single page the whole list is local, so the row is
								// removed in place. Otherwise, e.g. with totalPage 3, page 1 is
								// refetched as a refresh.
								if(totalPage==1){
									mList.remove(mPosition);
									// Removing the last store switches to the empty layout instead
									// of showing an empty list.
									if (mList.size() == 0) {
										mListView.setVisibility(View.GONE);
										mNoLayout.setVisibility(View.VISIBLE);
										mNoTv1.setText("您还未收藏任何店铺");
									} else {
										mAdapter.notifyDataSetChanged();
									}
								}else{
									setParam(1, true);
								}
							} else {
								Toast.makeText(LikeShopActivity.this, object==null?"":object.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Object[]{requester});
	}

	@Override
	public void notifyData(JSONObject content, boolean isRefesh) {
		try {
			JSONObject contentObject = content.getJSONObject("content");
			if(contentObject != null) {
				//收藏的店铺
				if (contentObject.has("store_list") && !contentObject.isNull("store_list")) {
					// totalPage is read from "pageTotal" only when "store_list" is present and not
					// null.
					totalPage=Integer.valueOf(contentObject.getString("pageTotal"));
					List<StoreInfo> list=new Gson().fromJson(contentObject.getJSONArray("store_list").toString(),
							new TypeToken<List<StoreInfo>>() {}.getType());
					if (list != null && list.size() > 0) {
						// mList is cleared only when the response brings at least one store.
						if (isRefesh) {
							mList.clear();
						}
						mList.addAll(list);
					}
				} 
				
				// The empty check runs on the merged list, so a page with no new stores keeps the
				// existing rows.
				if (mList.size() == 0) {
					mListView.setVisibility(View.GONE);
					mNoLayout.setVisibility(View.VISIBLE);
					mNoTv1.setText("您还未收藏任何店铺");
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			showFailture();
			e.printStackTrace();
		}
	}

	@Override
	protected void loadNextPage() {
		// curPage comes from the base class and selects the page to append.
		setParam(curPage,false);
	}

	@Override
	protected void refreshData() {
		setParam(1, true);
	}
	
	private void showConfirmDialog(){
		// The confirm dialog is built once. OK dismisses it and then runs the deletion for the
		// current mPosition, while cancel only dismisses it.
		if(mConfirmDialog==null){
			View cView=LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
			cView.findViewById(R.id.dialog_confirm_okTv).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
					deleletCollect();
				}
			});
			cView.findViewById(R.id.dialog_confirm_cancelTv).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					mConfirmDialog.dismiss();
				}
			});
			TextView tv=(TextView) cView.findViewById(R.id.dialog_confirm_tv);
			tv.setText("是否取消对该商铺的关注？");
			mConfirmDialog=DialogUtil.getCenterDialog(this, cView);
			mConfirmDialog.show();
		}else{
			mConfirmDialog.show();
		}
	}
}
