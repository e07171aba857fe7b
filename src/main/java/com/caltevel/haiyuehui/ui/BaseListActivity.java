/*
 * Base for paged list screens. A subclass passes a URL and item class to reLoadData or
 * immediateLoadData, which reset to page 1 and request; the scroll listeners call loadNextPage,
 * which moves on a page unless a load is running or the last page was seen. Each GET appends
 * curpage, checks the HTTP status and the JSON status field, parses the wrapper, accumulates items
 * and hands them to handlerData; failures roll the page back and go to one of the abstract error
 * hooks. The list or grid choice is kept in preferences.
 */
package com.caltevel.haiyuehui.ui;

import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.BeanWraper;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;
import com.caltevel.haiyuehui.view.pulltorefreshgrid.PullToRefreshStaggeredGridView;
import com.caltevel.haiyuehui.view.pulltorefreshgrid.StaggeredGridView;
import com.core.framework.image.universalimageloader.core.ImageLoader;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表页（GET，返回的 content 按 BeanWraper 解析）：reLoadData / immediateLoadData 从第 1 页加载，
 * 滑到底部时自动加载下一页（在地址后加 curpage），累计的数据交给 handlerData。
 */
public abstract class BaseListActivity extends BaseActivity {

	/** 保存列表/网格模式的偏好键：1 列表，其他为网格 */
	public static final String FLAG_LIST_MODE = "flag_list_mode";

	protected AbstractListAdapter mAdapter;
	protected ListView mListView;
	protected PullListView mPullListView;
	protected PullToRefreshStaggeredGridView mPullStaggerGridView;
	protected StaggeredGridView mWaterGridView;
	protected ImageView mSwitchModelIv;
	protected boolean isGridMode;
	/** 子类自建了加载状态层，reLoadData 时显示加载中 */
	protected boolean hasLoadingState;

	private String mUrl;
	private Class mClass;
	/**
	 * Page of the latest request; rolled back on failure so the next loadNextPage retries it.
	 */
	private int mPage = 1;
	/**
	 * Bumped on every request; a reply whose id is no longer current is dropped, so only the
	 * newest request's data is used.
	 */
	private int mRequestId;
	private boolean mLoading, mLastPage;
	/**
	 * Raw list of every page so far; replaced with a new list whenever page 1 arrives.
	 */
	private List mAllData = new ArrayList();
	private BeanWraper mBeanWraper;

	/** 首次加载或重试：从第 1 页开始 */
	public <T> void reLoadData(String url, Class<T> cls) {
		if (hasLoadingState) {
			showLoading();
		}
		immediateLoadData(url, cls);
	}

	/** 刷新：从第 1 页开始，不显示加载状态 */
	public <T> void immediateLoadData(String url, Class<T> cls) {
		mUrl = url;
		mClass = cls;
		mPage = 1;
		request();
	}

	/** 重发上一次的请求 */
	public void againLoadData() {
		// Resends mPage as it stands; after a failed page 4 that is page 3, because failures roll
		// the page back.
		if (mUrl != null) {
			request();
		}
	}

	public boolean isLoading() {
		return mLoading;
	}

	public BeanWraper getBeanWraper() {
		return mBeanWraper;
	}

	/** 加载下一页（没有更多或正在加载时不做） */
	protected void loadNextPage() {
		// Blocks overlapping loads and paging past the end; before any URL is set it does nothing.
		if (!mLoading && !mLastPage && mUrl != null) {
			mPage++;
			request();
		}
	}

	private void request() {
		mLoading = true;
		// Id and page are captured so the callback compares against the values at send time, not
		// later changes.
		final int id = ++mRequestId;
		final int page = mPage;
		// Adds curpage with & or ? depending on whether the URL already has a query, e.g. list?a=1
		// becomes list?a=1&curpage=2.
		NetworkWorker.getInstance().get(mUrl + (mUrl.contains("?") ? "&" : "?") + "curpage=" + page, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				// Stale replies, and any reply after the screen is finishing, are ignored and
				// leave mLoading as the newer request set it.
				if (id != mRequestId || isFinishing()) {
					return;
				}
				mLoading = false;
				if (status != 200) {
					// Steps back one page, never below 1, so the next loadNextPage asks for the
					// same page again.
					mPage = page > 1 ? page - 1 : 1;
					// Negative statuses go to loadNoNet before the timeout check.
					if (status < 0) {
						loadNoNet();
					} else if (status == NetworkWorker.TIME_OUT) {
						loadTimeOut("加载超时", null);
					} else {
						loadServerError();
					}
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					// A missing status field reads as 0 and counts as success.
					int code = object.optInt("status");
					if (code != 0) {
						mPage = page > 1 ? page - 1 : 1;
						loadError(object.optString("message"), null, code);
						return;
					}
				} catch (Exception e) {
					mPage = page > 1 ? page - 1 : 1;
					loadError("数据解析失败", e, -1);
					return;
				}
				// The body is parsed again into the wrapper; a null wrapper becomes an empty one
				// and null items an empty list, so handlerData always gets lists.
				BeanWraper wraper = GsonParser.getInstance().parseToWrapper(result, mClass);
				mBeanWraper = wraper == null ? new BeanWraper() : wraper;
				List items = mBeanWraper.items == null ? new ArrayList() : mBeanWraper.items;
				// Page 1 starts a new list so a refresh does not pile onto old data.
				if (page == 1) {
					mAllData = new ArrayList();
				}
				mAllData.addAll(items);
				// Last page when this page is empty or its number reaches the total, e.g. page 3
				// of 3; loadNextPage then stops.
				mLastPage = items.isEmpty() || page >= mBeanWraper.getTotalPage();
				handlerData(mAllData, items, mLastPage);
			}
		});
	}

	/** 收到一页：allData 为至今累计的数据，currentData 为本页 */
	protected abstract void handlerData(List allData, List currentData, boolean isLastPage);

	/** 服务器返回失败（message、错误码） */
	protected abstract void loadError(String message, Throwable error, int errorType);

	protected abstract void loadTimeOut(String message, Throwable error);

	/** 网络不通 */
	protected abstract void loadNoNet();

	/** 服务器异常（非 200） */
	protected abstract void loadServerError();

	/** 按保存的模式设置列表/网格 */
	public void initMode(AbstractListAdapter adapter) {
		// Grid unless the saved value is exactly 1, so a first run with nothing saved opens in
		// grid mode.
		switchListMode(adapter, PreferencesUtils.getInteger(FLAG_LIST_MODE) != 1);
	}

	/** 切换列表/网格模式并保存 */
	public void switchListMode(AbstractListAdapter adapter, boolean grid) {
		isGridMode = grid;
		if (adapter != null) {
			adapter.setViewMode(grid);
			adapter.notifyDataSetChanged();
		}
		if (mSwitchModelIv != null) {
			mSwitchModelIv.setImageResource(grid ? R.drawable.bg_model_home_big : R.drawable.bg_model_home_list);
		}
		// Saved as 0 for grid and 1 for list, matching the check in initMode.
		PreferencesUtils.putInteger(FLAG_LIST_MODE, grid ? 0 : 1);
	}

	/** 列表滑到底部时加载下一页 */
	protected class MyOnScrollListener implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only once scrolling stops with the last row on screen, so a fast fling does not fire
			// several loads.
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
				loadNextPage();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** 瀑布流到底时加载下一页 */
	protected class LoadMoreListener implements StaggeredGridView.OnLoadmoreListener {
		@Override
		public void onLoadmore() {
			loadNextPage();
		}
	}

	/** 瀑布流快速滑动时暂停加载图片 */
	protected class OnFlingListener implements StaggeredGridView.OnFlingListener {
		@Override
		public void onFling(boolean isFling) {
			ImageLoader loader = ImageLoader.getInstance();
			// Returns early when the loader is not set up yet, so no pause or resume reaches an
			// uninitialised loader.
			if (!loader.isInited()) {
				return;
			}
			if (isFling) {
				loader.pause();
			} else {
				loader.resume();
			}
		}
	}
}
