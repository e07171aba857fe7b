/*
 * Shows a shop's brand page in a WebView with JavaScript enabled. The URL can arrive through
 * update before or after the view is created. loadUrl runs from both places and loads only when
 * the WebView exists, the URL is non-empty and the URL differs from the last one loaded.
 */
package com.caltevel.haiyuehui.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseFragment;

/**
 * 店铺故事：在网页里显示店铺的品牌介绍页（StoreInfo.store_brand_url）。
 */
public class ShopStoryFragment extends BaseFragment {
	private WebView mWebView;
	private String mUrl;
	/** 已在 WebView 里载入的地址，避免每次切换 tab 都重新载入 */
	private String mLoadedUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_story, null);
		mWebView = (WebView) view.findViewById(R.id.web_shop_story);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		loadUrl();
		return view;
	}

	/**
	 * May come before the view exists: the url is kept and loaded once the WebView is there.
	 */
	public void update(String url) {
		mUrl = url;
		loadUrl();
	}

	private void loadUrl() {
		if (mWebView != null && !TextUtils.isEmpty(mUrl) && !mUrl.equals(mLoadedUrl)) {
			mLoadedUrl = mUrl;
			mWebView.loadUrl(mUrl);
		}
	}
}
