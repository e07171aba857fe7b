/*
 * Shows fashion items in a pull-to-refresh staggered grid, using the list-loading methods of
 * BaseListFragment. initData builds the request URL from a new ParamBuilder, with no parameters
 * added here, and URL_FISHION_LIST. It then starts reLoadData for the first load and for a retry
 * after an error, or immediateLoadData for a pull refresh. handlerData receives the accumulated
 * items and fills the adapter. Each of the four error overrides logs its own message and shows the
 * failure state.
 */
package com.caltevel.haiyuehui.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.develop.LogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.FishionAdapter;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.Fishion;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.view.pulltorefreshgrid.PullToRefreshBase;
import com.caltevel.haiyuehui.view.pulltorefreshgrid.PullToRefreshStaggeredGridView;

import java.util.List;

/**
 * 时尚fragment
 */
public class FishionFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener,
        LoadStateController.OnLoadErrorListener {

    protected FishionAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setView(inflater, R.layout.fragment_fishion, true);

        // This fragment is its own retry listener; onAgainRefresh reloads through the first-load
        // path.
        mLoadStateController.setOnLoadErrorListener(this);
        mPullStaggerGridView = (PullToRefreshStaggeredGridView) baseLayout.findViewById(R.id.list_stag);
        mPullStaggerGridView.setOnRefreshListener(this);
        mWaterGridView = mPullStaggerGridView.getRefreshableView();
        mWaterGridView.setItemMargin(ScreenUtil.dip2px(getActivity(), 10));
        mWaterGridView.setOnLoadmoreListener(new LoadMoreListener());
        mWaterGridView.setOnFlingListener(new OnFlingListener());
        mAdapter = new FishionAdapter(getActivity());
        mWaterGridView.setAdapter(mAdapter);
        return baseLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load goes through the path that shows the loading state.
        initData(false);
    }

    @Override
    public void heavyBuz() {

    }

    private void initData(boolean isRenew) {
        // Only the non-renew path shows the loading state, so a pull refresh keeps the grid on
        // screen behind its indicator.
        if (!isRenew)
            showLoading();
        ParamBuilder params = new ParamBuilder();

        if (isRenew) {
            immediateLoadData(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls
                    .getInstance().URL_FISHION_LIST), Fishion.class);
        } else {

            reLoadData(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls
                    .getInstance().URL_FISHION_LIST), Fishion.class);
        }
    }

    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        // The state is chosen from the accumulated data; currentData and isLastPage are not used
        // here.
        if (AppUtil.isEmpty(allData)) {
            showNodata();
        } else {
            showSuccess();
        }
        // The pull indicator is stopped on every delivery, empty or not.
        mPullStaggerGridView.onRefreshComplete();
        // An empty result leaves the adapter with whatever items it already had.
        if (!AppUtil.isEmpty(allData)) {
            mAdapter.setList(allData);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadError(String errorMes, Throwable throwable, int erroCode) {

        // The four failure overrides differ only in their log text; each one ends in the same
        // failure state.
        LogUtil.d("fishion---loadError= " + errorMes);

        showFailture();
    }

    @Override
    protected void loadTimeOut(String msg, Throwable throwable) {

        LogUtil.d("fishion---loadTimeOut= " + msg);

        showFailture();
    }

    @Override
    protected void loadNoNet() {

        LogUtil.d("fishion---loadNoNet ");

        showFailture();
    }

    @Override
    protected void loadServerError() {

        LogUtil.d("fishion---loadServerError ");

        showFailture();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A pull is ignored while the base class reports that a load is in progress.
        if (!isLoading())
            initData(true);
    }

    @Override
    public void onAgainRefresh() {
        // A retry goes through the same path as the first load, with the loading state shown.
        initData(false);
    }


}
