/*
 * Shows the user's points history in a list together with the total points, loaded through the
 * inherited list-loading calls with the access token as a GET parameter. initData uses reLoadData
 * behind a loading state for the first load and immediateLoadData for a retry. Results come back
 * in handlerData, and each of the four error callbacks shows the same failure state.
 */
package com.caltevel.haiyuehui.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.core.framework.net.NetworkWorker;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.IntegrationAdapter;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.Points;
import com.caltevel.haiyuehui.utils.AppUtil;

import java.util.List;

public class MyIntegrationActivity extends BaseListActivity implements LoadStateController.OnLoadErrorListener {
    private IntegrationAdapter mAdapter;
    private TextView mJifenTv;
    private View mNodataView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        initData(false);

    }

    private void initView() {
        setActiviyContextView(R.layout.activity_integration,true,true);
        setTitleText("", "我的积分", 0, true);
        mNodataView = findViewById(R.id.integration_noDataLayout);
        mListView = (ListView) findViewById(R.id.integration_lv);
        mJifenTv = (TextView) findViewById(R.id.integration_tv);
        mAdapter = new IntegrationAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {
        mListView.setOnScrollListener(new MyOnScrollListener());
    }

    /**
     * isRefresh false is the first load from onCreate and shows the loading state; true comes only
     * from onAgainRefresh.
     */
    private void initData(boolean isRefresh) {
        if (!isRefresh)
            showLoading();
        ParamBuilder builder = new ParamBuilder();
        builder.append("access_token", NetworkWorker.getInstance().ACCESS_TOKEN);
        if (isRefresh)
            immediateLoadData(APIUtil.parseGetUrlHasMethod(builder.getParamList(), AppUrls.getInstance().URL_MY_POINTS), Points.class);
        else
            reLoadData(APIUtil.parseGetUrlHasMethod(builder.getParamList(), AppUrls.getInstance().URL_MY_POINTS), Points.class);
    }

    @Override
    protected void handlerData(List allData, List currentData, boolean lastPage) {
            // Chooses between the no-data view and the list from allData, the full set so far, not
            // only the latest page.
            if (AppUtil.isEmpty(allData)){
                mNodataView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }else{
                mNodataView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                showSuccess();
            }
            mAdapter.setList(allData);
            mAdapter.notifyDataSetChanged();
            // The total comes from getBeanWraper().total_points rather than from the list rows, so
            // it is set even when the list is empty.
            mJifenTv.setText(""+getBeanWraper().total_points);
    }

    @Override
    protected void loadError(String errorCode, Throwable error, int errorType) {
        showFailture();
    }

    @Override
    protected void loadTimeOut(String errorMessage, Throwable error) {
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
        // A retry is ignored while a load is still running, so a tap during a request does not
        // start a second one.
        if (!isLoading()) {
            initData(true);
        }
    }
}
