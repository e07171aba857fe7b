/*
 * Shows one web page in a WebView, taken from the FLAG_URL extra. The title bar uses the "title"
 * extra or, when that is empty, each title the page reports. Pages under AppUrls.BASE are loaded
 * with the login token. When a login started from the page returns RESULT_OK, replaceToken swaps
 * the stored URL's access_token for the current one and the page is loaded again. The back button
 * walks the WebView history before closing the screen.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.core.framework.net.NetworkWorker;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.utils.AppUtil;

/**
 * 内置浏览器：购物车、立即购买、消息中心、文章/专题/活动及扫码得到的网页（JS 接口由 BaseWebActivity 挂上）。
 */
public class CommonWebActivity extends BaseWebActivity {
	/** 网页地址的 extra 名，JPushReceiver 直接以此启动本页 */
	public static final String FLAG_URL = "flag_fishion_wap_url";
	/** JSInvokeJavaInterface.toLoginPage 所用的请求码 */
	private static final int REQUEST_LOGIN = 2;

	private String mUrl;
	private String mTitle;

	public static void invoke(Context context, String url) {
		invoke(context, url, null);
	}

	/**
	 * @param title 标题栏文字；为空时显示网页自己的标题
	 */
	public static void invoke(Context context, String url, String title) {
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra(FLAG_URL, url);
		intent.putExtra("title", title);
		// Starting an activity from a non-Activity context, such as a receiver or the application,
		// needs FLAG_ACTIVITY_NEW_TASK; without it the platform throws an exception.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActiviyContextView(R.layout.activity_fishion_detail_web);
		mUrl = getIntent().getStringExtra(FLAG_URL);
		mTitle = getIntent().getStringExtra("title");
		// A null title becomes an empty one, so the bar starts blank until the page reports its
		// own title.
		setTitleText("", mTitle == null ? "" : mTitle, 0, true);
		mWebView = (WebView) findViewById(R.id.web_fishion);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A title given by the caller always wins; otherwise every title the page reports,
				// including after in-page navigation, replaces the bar text.
				if (TextUtils.isEmpty(mTitle) && title != null) {
					setTitleText("", title, 0, true);
				}
			}
		});
		// This check comes after the chrome client is set but before any load; finish plus return
		// keeps an empty URL from ever reaching load.
		if (TextUtils.isEmpty(mUrl)) {
			AppUtil.showToast(this, "链接无效");
			finish();
			return;
		}
		// Only the shop's own pages get the login token; a scanned or pushed outside link does not.
		load(mUrl, mUrl.startsWith(AppUrls.BASE));
	}

	/**
	 * After logging in from the page (toLoginPage), the page is loaded again with the new token.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK && !TextUtils.isEmpty(mUrl)
				&& mUrl.startsWith(AppUrls.BASE)) {
			// mUrl itself is updated, so any later reload keeps the new token.
			mUrl = replaceToken(mUrl, NetworkWorker.getInstance().ACCESS_TOKEN);
			load(mUrl, true);
		}
	}

	/**
	 * url without its access_token parameters, plus "&access_token=" + token.
	 */
	static String replaceToken(String url, String token) {
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon().clearQuery();
		for (String name : uri.getQueryParameterNames()) {
			if ("access_token".equals(name)) {
				continue;
			}
			for (String value : uri.getQueryParameters(name)) {
				builder.appendQueryParameter(name, value);
			}
		}
		builder.appendQueryParameter("access_token", token == null ? "" : token);
		return builder.build().toString();
	}

	/**
	 * 返回键先在网页内后退，没有可后退的网页时关闭本页。
	 */
	@Override
	public void onLeftClick() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onLeftClick();
		}
	}
}
