/*
 * Shows the user agreement by loading AppUrls' URL_protocoll into this page's WebView through the
 * inherited load().
 */
package com.caltevel.haiyuehui.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppUrls;

/**
 * 服务协议页面
 */
public class ProtocollActivity extends BaseWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_protocoll);
		setTitleText("", "用户协议", 0, true);
		// The inherited mWebView is bound to this layout's view before load() is called.
		mWebView = (WebView) findViewById(R.id.protocoll_webView);
		load(AppUrls.getInstance().URL_protocoll, false);
	}
}
