/*
 * Lists buyable shopping cards and starts a purchase. onCreate wires the list to an adapter over a
 * shared list, fetches the card list by GET, and sets up a WebView. That WebView keeps every
 * navigation inside itself and becomes visible once a page finishes. The response may carry
 * "card_info_url" for the WebView and a "card_list" whose entries get moneyAll set from their
 * amount. The adapter calls buyGoodCard(position), which posts the card id and count. On success
 * it opens WayPayActivity with the returned pay_sn and finishes this screen.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.GoodCardSpcialAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.model.GoodCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物卡专题
 */
public class GoodCardSpecialActivity extends BaseActivity implements GoodCardSpcialAdapter.GoodCardListener {

	private WebView mWebView; //网址
	private ListView mListView;
	private List<GoodCardInfo> mList;
	private GoodCardSpcialAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_gcspecial, true, true);
		setTitleText("", "购物卡专题", 0, true);
		mListView = (ListView) findViewById(R.id.gcSpecial_lv);
		mWebView = (WebView) findViewById(R.id.gcSpecial_webView);
		mList = new ArrayList<GoodCardInfo>();

		mAdapter = new GoodCardSpcialAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		getData();
		WebSettings wSet = mWebView.getSettings();
		wSet.setJavaScriptEnabled(true);
		// Returning true after loading the url in the same view keeps links inside this WebView
		// instead of handing them to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The WebView is made visible only after a page has finished loading.
				mWebView.setVisibility(View.VISIBLE);
			}
		});

		// A retry repeats the list request; cards that arrive are appended to mList.
		mLoadStateController.setOnLoadErrorListener(new LoadStateController.OnLoadErrorListener() {
			@Override
			public void onAgainRefresh() {
				getData();
			}
		});
	}

	private void getData(){
		showLoading();
		// A GET with an empty HttpRequester, since the list needs no parameters.
		NetworkWorker.getInstance().get(AppUrls.getInstance().URL_goodcard_list,new NetworkWorker.ICallback(){
			@Override
			public void onResponse(int statusCode, String result) {
				Log.e("购物卡专题-----------","购物卡专题-----------" + result);
				try {
					JSONObject res = new JSONObject(result);
					if(res != null && res.getString("status").equals("0")){
						// Success is shown before the content is parsed, and a later JSONException
						// still switches to failure in the catch.
						showSuccess();
						JSONObject cont = res.getJSONObject("content");
						if(cont != null){
							// The info page loads only when the key exists, is not JSON null and
							// is not an empty string.
							if(cont.has("card_info_url") && !cont.isNull("card_info_url")){
								String gcUrl = cont.getString("card_info_url");
								if(!TextUtils.isEmpty(gcUrl)){
									mWebView.loadUrl(gcUrl);
								}
							}
							List<GoodCardInfo> giList = new Gson().fromJson(cont.getJSONArray("card_list").toString(),new TypeToken<List<GoodCardInfo>>(){}.getType());
							if(giList != null && giList.size() > 0){
								for(int i = 0 ; i < giList.size() ; i ++){
									GoodCardInfo gcInfo = giList.get(i);
									// moneyAll is parsed from the amount string, so an amount of
									// "100" gives 100.0f.
									gcInfo.setMoneyAll(Float.valueOf(gcInfo.getAmount()));
									mList.add(gcInfo);
								}
								// The adapter is notified only when at least one card was added.
								mAdapter.notifyDataSetChanged();

							}
						}
					}else{
						showFailture();
					}
				} catch (JSONException e) {
					showFailture();
					e.printStackTrace();
				}
			}
		},new HttpRequester());
	}

	@Override
	public void buyGoodCard(int position) {
		//跳转到确认支付
		GoodCardInfo gcInfo = mList.get(position);
		if(gcInfo != null){
			// The count goes out as text, so a num of 2 is sent as "2".
			buyGoodCard(gcInfo.getId(),String.valueOf(gcInfo.getNum()));
		}
	}

	/**
	 * 购买购物卡
	 * @param id   购物卡金额Id
	 * @param num  购买数量
	 */
	private void buyGoodCard(String id,String num){
		// The base class's loading dialog covers the request and is dismissed first in the
		// callback, whatever the outcome.
		DialogUtil.showDialog(lodDialog);
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("cate_id",id);
		requester.mParams.put("count", num);

		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_buy,new NetworkWorker.ICallback(){
			@Override
			public void onResponse(int statusCode, String result) {
				DialogUtil.dismissDialog(lodDialog);
				try {
					JSONObject res = new JSONObject(result);
					if(res != null && res.getString("status").equals("0")){
						JSONObject cont = res.getJSONObject("content");
						if(cont != null){
							Intent intent = new Intent(GoodCardSpecialActivity.this,WayPayActivity.class);
							// WayPayActivity receives the server's pay_sn along with an orderType
							// tag.
							intent.putExtra("pay_sn",cont.getString("pay_sn"));
							intent.putExtra("orderType", "GoodCardOrderActivity");
							startActivity(intent);
							// Finishing means Back from the payment screen does not return to this
							// list.
							finish();
						}
					}else{
						// On failure the server's "message" is shown as a toast.
						Toast.makeText(GoodCardSpecialActivity.this,res == null ? "":res.getString("message"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the dialog has already been dismissed.
					e.printStackTrace();
				}
			}
		},requester);
	}

}
