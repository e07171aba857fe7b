/*
 * Shows the signed-in user's collected goods as a paged pull-to-refresh list, and lets each row be
 * opened, removed from the collection or added to the cart. Pages are requested through the
 * inherited requestPage with a curpage parameter and come back through notifyData, which parses
 * goods_list with Gson into mList, the list the adapter draws from. Row actions arrive through the
 * GoodCollectListener callbacks: delete stores the row index in mPosition and asks for
 * confirmation, and only the dialog's OK button then posts the removal, so mPosition links the two
 * steps. The cart badge mirrors the shared AppStatic.goodBusNum count, which a successful cart add
 * updates.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Dialog;
import android.content.Intent;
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
import com.caltevel.haiyuehui.adapter.GoodCollectAdapter;
import com.caltevel.haiyuehui.base.BaseList2Activity;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CustomToast;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.GoodInfo2;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGoodCollectActivity extends BaseList2Activity implements
		GoodCollectAdapter.GoodCollectListener {
	private TextView mCartNumTv;
	/**
	 * Built on the first delete request and reused for every later one.
	 */
	private Dialog mConfirmDialog;// 确认框
	/**
	 * Index into mList of the row waiting for delete confirmation; deleletCollect reads it after
	 * the user confirms.
	 */
	private int mPosition = 0;

	private GoodCollectAdapter mAdapter;
	/**
	 * The same list object the adapter was built with, so changes here show after
	 * notifyDataSetChanged.
	 */
	private List<GoodInfo2> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		mList = new ArrayList<GoodInfo2>();
		mAdapter = new GoodCollectAdapter(MyGoodCollectActivity.this, mList);
		mListView.setAdapter(mAdapter);
		// Loads page 1 as a refresh, which clears mList when the goods list arrives.
		setParam(1, true);
		// 刷新
		mLoadStateController.setOnLoadErrorListener(new LoadStateController.OnLoadErrorListener() {
			@Override
			public void onAgainRefresh() {
				setParam(1, true);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position is reduced by one before indexing mList, so the row clicked at
				// position 1 opens the goods at mList index 0.
				GoodDetailActivity.invoke(MyGoodCollectActivity.this,
						mList.get(position - 1).goods_id);
			}
		});
		// The badge shows the shared cart count; zero or a negative count hides it but keeps its
		// space, since INVISIBLE is used rather than GONE.
		if (AppStatic.goodBusNum > 0) {
			mCartNumTv.setVisibility(View.VISIBLE);
			mCartNumTv.setText(String.valueOf(AppStatic.goodBusNum));
		} else {
			mCartNumTv.setVisibility(View.INVISIBLE);
		}
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_mygoodcollect, true, true);
		setTitleTextRightText("", "商品收藏", "", true);
		mPullListView = (PullListView) findViewById(R.id.myGoodCollec_lv);
		mPullListView.setOnRefreshListener(this);
		mPullListView.setMode(3);
		mListView = mPullListView.getRefreshableView();
		mListView.setDividerHeight(0);
		mNoLayout = findViewById(R.id.myGoodCollect_noDataView);
		mNoTv2 = (TextView) findViewById(R.id.viewNodata_noTv2);
		mNoTv2.setVisibility(View.VISIBLE);
		mCartNumTv = (TextView) findViewById(R.id.myGoodCollect_cartNumTv);
		findViewById(R.id.myGoodCollect_cartIv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the shop-cart web page built from the common parameters, then closes this
				// screen.
				CommonWebActivity.invoke(MyGoodCollectActivity.this, APIUtil.parseGetUrlHasMethod(
						new ParamBuilder().getParamList(),
						AppUrls.getInstance().URL_WAP_SHOP_CART));
				finish();
			}
		});
		mNoTv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyGoodCollectActivity.this, MainActivity.class).putExtra(
						"tag", "tab1"));
			}
		});
	}

	/**
	 * Builds a request carrying only the page number; refreshes always ask for page 1.
	 */
	private void setParam(int curpage, boolean isRefesh) {
		HttpRequester params = new HttpRequester();
		params.mParams.put("curpage", String.valueOf(curpage));
		requestPage(AppUrls.getInstance().URL_COLLECTION_GOODS_LIST, params,
				isRefesh);
	}

	/**
	 * Does not delete directly: it records the row and shows the confirm dialog, whose OK button
	 * calls deleletCollect.
	 */
	@Override
	public void delete(int positon) {
		mPosition = positon;
		showConfirmDialog();
	}

	@Override
	public void goodBus(int positon) {
		addToCart(positon);
	}

	/**
	 * Handles one page of the collection response. With isRefesh the old rows are dropped only
	 * when goods_list is present, so a response without it leaves mList as it was. page_total is
	 * stored in totalPage for paging and for the delete logic. Any exception, including a missing
	 * content or page_total key, shows the failure state; a null content changes nothing.
	 */
	@Override
	public void notifyData(JSONObject content, boolean isRefesh) {
		try {
			if (content != null) {
				JSONObject contentObject = content.getJSONObject("content");
				if (contentObject == null) {
					showFailture();
				} else {
					if (contentObject.has("goods_list")
							&& !contentObject.isNull("goods_list")) {
						totalPage = contentObject.getInt("page_total");
						Type type = new TypeToken<List<GoodInfo2>>() {
						}.getType();
						Gson gson = new Gson();
						List<GoodInfo2> list = gson.fromJson(contentObject
								.getJSONArray("goods_list").toString(), type);
						if (isRefesh)
							mList.clear();
						if (list != null && list.size() > 0) {
							mList.addAll(list);
						}
					}
					// The empty view is decided on the whole accumulated list, not on this page,
					// so an empty later page still shows the earlier rows.
					if (mList.size() == 0) {
						showData(false);
					} else {
						showData(true);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		} catch (Exception e) {
			showFailture();
			e.printStackTrace();
		}
	}

	@Override
	protected void loadNextPage() {
		// curPage is an inherited field; it is passed as is with isRefesh false, so the new rows
		// are appended.
		setParam(curPage, false);
	}

	@Override
	protected void refreshData() {
		setParam(1, true);
	}

	/**
	 * Posts the removal for the row at mPosition, sending its goods id as fav_id with type goods,
	 * and keeps the loading dialog up until the response arrives.
	 */
	private void deleletCollect() {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("fav_id",
				String.valueOf(mList.get(mPosition).getGoods_id()));
		requester.mParams.put("type", "goods");
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_COLLECTION_DEL, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int statusCode, String content) {
				DialogUtil.dismissDialog(lodDialog);
				JSONObject result = null;
				try {
					result = new JSONObject(content);
					// Status 0 means success; any other status shows the server's message in a
					// toast.
					if (result != null && result.getString("status").equals("0")) {
						AppStatic.isRefrshHome = true;
						Toast.makeText(MyGoodCollectActivity.this, "删除收藏成功！",
								Toast.LENGTH_SHORT).show();
						// With a single page the row is removed locally; otherwise the list is
						// reloaded from page 1, e.g. totalPage 3 leads to setParam(1, true) and
						// mList is rebuilt from the first page.
						if (totalPage == 1) {
							mList.remove(mPosition);
							if (mList.size() == 0) {
								showData(false);
							} else {
								mAdapter.notifyDataSetChanged();
							}
						} else {
							setParam(1, true);
						}
					} else {
						Toast.makeText(
								MyGoodCollectActivity.this,
								null == result ? "" : result
										.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Object[]{requester});
	}

	/**
	 * Adds one unit of the row's goods to the cart. On success the returned cart_goods_num becomes
	 * the shared goodBusNum, a GoodBusNum broadcast is sent, and the badge here is shown with the
	 * new count.
	 */
	private void addToCart(int position) {
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("goods_id",
				String.valueOf(mList.get(position).getGoods_id()));
		requester.mParams.put("quantity", "1");
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_Cart_add, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int statusCode, String content) {
				DialogUtil.dismissDialog(lodDialog);
				JSONObject result = null;
				try {
					result = new JSONObject(content);
					if (result != null && result.getString("status").equals("0")) {
						CustomToast.showToast(MyGoodCollectActivity.this, "添加成功！",
								1500);
						JSONObject contentObject = result.getJSONObject("content");
						if (contentObject != null) {
							AppStatic.goodBusNum = Integer.valueOf(contentObject
									.getString("cart_goods_num"));
							Intent intent = new Intent("GoodBusNum");
							intent.putExtra("gsNum", "gsNum");
							MyGoodCollectActivity.this.sendBroadcast(intent);
							// 购物车商品数量
							mCartNumTv
									.setText(String.valueOf(AppStatic.goodBusNum));
							mCartNumTv.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(
								MyGoodCollectActivity.this,
								null == result ? "" : result
										.getString("message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Object[]{requester});
	}

	/**
	 * The dialog is inflated only once and reused; its OK button reads mPosition at click time, so
	 * the latest delete request is the one removed.
	 */
	private void showConfirmDialog() {
		if (null == mConfirmDialog) {
			View cView = LayoutInflater.from(this).inflate(
					R.layout.dialog_confirm, null);
			cView.findViewById(R.id.dialog_confirm_okTv).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
							deleletCollect();
						}
					});
			cView.findViewById(R.id.dialog_confirm_cancelTv)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mConfirmDialog.dismiss();
						}
					});
			TextView contentTv = (TextView) cView
					.findViewById(R.id.dialog_confirm_tv);
			contentTv.setText("是否将该商品移除收藏？");
			mConfirmDialog = DialogUtil.getCenterDialog(this, cView);
			mConfirmDialog.show();
		} else {
			mConfirmDialog.show();
		}
	}
}
