/*
 * Loads a page into mWebView with JavaScript and DOM storage on, keeps link navigation inside the
 * view and exposes a bridge object to page scripts; back presses walk the page history before
 * leaving the screen.
 */
package com.caltevel.haiyuehui.ui;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.listener.JSInvokeJavaInterface;

/**
 * 网页页面基类：子类设置 mWebView 后调用 load。网页可通过 JS 对象 "android"（JSInvokeJavaInterface）调用本地功能。
 */
public class BaseWebActivity extends BaseActivity {

	/** 网页中调用本地接口所用的 JS 对象名 */
	public static final String JS_BRIDGE_NAME = "android";
	protected WebView mWebView;

	/**
	 * 加载网页，链接在本 WebView 内打开
	 *
	 * @param withToken 为 true 时，地址中没有 access_token 则加上当前的
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public void load(String url, boolean withToken) {
		// mWebView must be set by the subclass before this call, or it throws a
		// NullPointerException.
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Every link, whatever its scheme, is loaded in this same view.
				view.loadUrl(link);
				return true;
			}
		});
		// Removing first keeps a single bridge object when load is called again on the same view.
		mWebView.removeJavascriptInterface(JS_BRIDGE_NAME);
		mWebView.addJavascriptInterface(new JSInvokeJavaInterface(this, mWebView), JS_BRIDGE_NAME);
		if (withToken && url != null && !url.contains("access_token=")) {
			// Rebuilt by APIUtil with a fresh ParamBuilder's list; a URL that already has
			// access_token, or a null one, is left as it is.
			url = APIUtil.parseGetUrlHasMethod(new ParamBuilder().getParamList(), url);
		}
		mWebView.loadUrl(url);
	}

	/** 网页内可后退时先后退 */
	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
