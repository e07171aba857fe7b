/*
 * Runs a paged flat list with pull-to-refresh and a no-data view whose picture and texts a
 * subclass can change. requestPage posts one page and passes the parsed reply to notifyData, where
 * the subclass must set totalPage. onRefresh turns pulls into loadNextPage or refreshData, which
 * request again. Two flags are shared between these paths: loading blocks new gestures until a
 * reply comes back, and fromPull suppresses the full-page loading state for pull-started requests.
 */
package com.caltevel.haiyuehui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;
import com.caltevel.haiyuehui.view.pulltorefresh.PullToRefreshBase;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import org.json.JSONObject;

/**
 * 分页列表页：requestPage 以 POST 请求一页，整包返回交给 notifyData；上拉加载下一页（loadNextPage），下拉刷新（refreshData）。
 */
public abstract class BaseList2Activity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {

	/** 下一次请求的页码（从 1 起） */
	protected int curPage = 1;
	/** 总页数，由子类从返回中设置 */
	protected int totalPage;
	protected ListView mListView;
	protected PullListView mPullListView;
	protected View mNoLayout;
	/**
	 * These no-data views are looked up by id in the whole activity layout during initBaseView;
	 * findViewById leaves them null if the layout lacks those ids.
	 */
	protected TextView mNoTv1, mNoTv2;
	protected ImageView mNoIv;
	/**
	 * loading spans from requestPage to its callback. fromPull is set by onRefresh right before it
	 * calls a subclass loader and is consumed by the next requestPage.
	 */
	private boolean loading, fromPull;

	/**
	 * 使用基础列表布局（标题栏、可上下拉的列表、无数据视图、加载状态）
	 */
	protected void initBaseView() {
		setActiviyContextView(R.layout.activity_baselist2, true, true);
		mPullListView = (PullListView) findViewById(R.id.baseList2_lv);
		mPullListView.setMode(3);
		mPullListView.setOnRefreshListener(this);
		mListView = mPullListView.getRefreshableView();
		mNoLayout = findViewById(R.id.baseList2_noDataLayout);
		mNoIv = (ImageView) findViewById(R.id.viewNodata_noIv);
		mNoTv1 = (TextView) findViewById(R.id.viewNodata_noTv);
		mNoTv2 = (TextView) findViewById(R.id.viewNodata_noTv2);
	}

	/**
	 * 请求一页；isRefresh 为 true 时是第 1 页（不是下拉触发的显示加载状态），返回后调用 notifyData
	 */
	protected void requestPage(String url, HttpRequester params, final boolean isRefresh) {
		loading = true;
		if (isRefresh) {
			curPage = 1;
			// A pull gesture already shows its own progress indicator, so the overlay appears only
			// for page-1 requests started in code.
			if (!fromPull) {
				showLoading();
			}
		}
		// Reset on every request, so a later refresh started in code shows the loading state
		// again.
		fromPull = false;
		NetworkWorker.getInstance().post(url, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				loading = false;
				// The indicator stops before parsing, whether the reply turns out valid or not.
				if (mPullListView != null) {
					mPullListView.onRefreshComplete();
				}
				JSONObject json;
				try {
					// An unparseable body shows the failure state and notifyData is not called.
					// The HTTP status argument is ignored, so any parseable body counts as success
					// here.
					json = new JSONObject(result);
				} catch (Exception e) {
					showFailture();
					return;
				}
				showSuccess();
				notifyData(json, isRefresh);
			}
		}, params);
	}

	/** 收到一页的完整返回（status/message/content），子类解析并设置 totalPage */
	protected abstract void notifyData(JSONObject response, boolean isRefresh);

	/** 以 curPage 请求下一页（追加） */
	protected abstract void loadNextPage();

	/** 重新请求第 1 页 */
	protected abstract void refreshData();

	/** 有数据显示列表，否则显示无数据视图 */
	protected void showData(boolean hasData) {
		// The wrapper is hidden in preference to the inner list, so the whole pull widget goes
		// away.
		View list = mPullListView != null ? mPullListView : mListView;
		if (list != null) list.setVisibility(hasData ? View.VISIBLE : View.GONE);
		if (mNoLayout != null) mNoLayout.setVisibility(hasData ? View.GONE : View.VISIBLE);
	}

	/**
	 * 上拉（isHeaderShown）加载下一页，下拉刷新第 1 页
	 */
	@Override
	public void onRefresh() {
		// A gesture made while a page is still loading is ignored.
		if (loading) {
			return;
		}
		// Example: with totalPage 2 and curPage 1, a pull loads page 2; the next pull finds 2 < 2
		// false and shows the toast.
		if (mPullListView.isHeaderShown()) {
			if (curPage < totalPage) {
				curPage++;
				fromPull = true;
				loadNextPage();
			} else {
				AppUtil.showToast(this, "已经没有更多了");
				// Nothing was requested, so the pull indicator is released here.
				mPullListView.onRefreshComplete();
			}
		} else {
			// curPage goes back to 1 before refreshData; requestPage repeats the reset because
			// isRefresh is true.
			curPage = 1;
			fromPull = true;
			refreshData();
		}
	}
}
