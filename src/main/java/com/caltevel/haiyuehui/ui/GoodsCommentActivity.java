/*
 * Shows all comments for one good in a pull-to-refresh staggered grid. The good's id arrives as an
 * intent extra that invoke sets. initData builds a GET URL with goods_id and type=all and passes
 * it to the BaseListActivity loaders. Those loaders report back through handlerData or one of the
 * load* error hooks. Pull refresh and the retry button both re-enter initData, each guarded by
 * isLoading().
 */
package com.caltevel.haiyuehui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.core.framework.app.devInfo.ScreenUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.GoodsCommentAdapter;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.GoodsComment;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.view.pulltorefreshgrid.PullToRefreshBase;
import com.caltevel.haiyuehui.view.pulltorefreshgrid.PullToRefreshStaggeredGridView;

import java.util.List;

public class GoodsCommentActivity extends BaseListActivity implements LoadStateController.OnLoadErrorListener, PullToRefreshBase.OnRefreshListener {

    private GoodsCommentAdapter mAdapter;
    /**
     * Read from the flag_good_id extra that invoke sets; it is 0 when the extra is missing, which
     * initData treats as a failure.
     */
    private int goodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: goodsId must be read and the content view inflated before initData
        // checks the id and switches the load state. The listeners are attached only afterwards.
        setExtra();
        initView();
        initData(false);
        setListener();
    }

    private void setExtra() {
        goodsId = getIntent().getIntExtra("flag_good_id", 0);
    }

    private void initView() {
        setActiviyContextView(R.layout.activity_goods_comment, true, true);
        setTitleText("", "全部评价", 0, true);

        mPullStaggerGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.pull_listview);
        mPullStaggerGridView.setOnRefreshListener(this);
        mWaterGridView = mPullStaggerGridView.getRefreshableView();
        mWaterGridView.setItemMargin(ScreenUtil.dip2px(this, 10.0f));

        mAdapter = new GoodsCommentAdapter(this);
        mAdapter.setFixedViewMode(false);
        mWaterGridView.setAdapter(mAdapter);

    }

    private void setListener() {
        mWaterGridView.setOnLoadmoreListener(new LoadMoreListener());
        mWaterGridView.setOnFlingListener(new OnFlingListener());
        mLoadStateController.setOnLoadErrorListener(this);
    }

    private void initData(boolean isRenew) {
        if (goodsId <= 0) {
            showFailture();
        } else {
            // The full loading state appears only for the first load and for retries; a pull
            // refresh keeps the grid visible while its own indicator runs.
            if (!isRenew) {
                showLoading();
            }
            ParamBuilder param = new ParamBuilder();
            param.append("goods_id", goodsId);
            param.append("type", "all");
            // A pull refresh (isRenew) goes through immediateLoadData, while first and retry loads
            // go through reLoadData; both use the same goods_id and type=all query.
            if (isRenew) {
                immediateLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_GOODS_COMMENT_LIST), GoodsComment.class);
            } else {
                reLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_GOODS_COMMENT_LIST), GoodsComment.class);
            }
        }

    }

    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        // An empty result shows the no-data state and leaves the adapter untouched; a non-empty
        // one replaces the adapter's list with allData.
        if (AppUtil.isEmpty(allData)) {
            showNodata();
        } else {
            showSuccess();
        }
        // The pull indicator is completed on both branches, so it stops spinning whether or not
        // any data came back.
        mPullStaggerGridView.onRefreshComplete();
        if (!AppUtil.isEmpty(allData)) {
            mAdapter.setList(allData);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadError(String msg, Throwable t, int errorNo) {
        // Every failure hook shows the same failure state, and onAgainRefresh retries from there.
        showFailture();
    }

    @Override
    protected void loadTimeOut(String msg, Throwable t) {
        showFailture();
    }

    @Override
    protected void loadNoNet() {
        showFailture();
    }

    @Override
    protected void loadServerError() {
        showFailture();
    }

    @Override
    public void onAgainRefresh() {
        // The isLoading() guard keeps a retry tap during an in-flight request from starting a
        // second one.
        if (!isLoading()) {
            initData(false);
        }
    }

    /**
     * invoke GoodsComment activity
     * 
     * @param context
     * @param goodId
     *            of goods
     */
    public static void invoke(Context context, int goodId) {
        Intent intent = new Intent(context, GoodsCommentActivity.class);
        intent.putExtra("flag_good_id", goodId);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (!isLoading()) {
            initData(true);
        }
    }
}
