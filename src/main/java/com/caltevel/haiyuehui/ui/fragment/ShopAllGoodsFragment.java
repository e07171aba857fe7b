/*
 * Shows one store's goods in a pull-to-refresh list that can be sorted and filtered. The store id
 * comes from the fragment arguments, the sort from FilterView, and the brand and attribute ids
 * from the static SelectedAttrsSet, which is cleared on create and on destroy. initData combines
 * these into a GET URL for URL_GOODS_LIST and passes it to the BaseListFragment loaders. Results
 * return through handlerData, which fills the CommonListAdapter or shows the no-data state. Every
 * failure callback shows the failure state, and the load-state error callback reloads. Most
 * triggers skip starting a new load while one is already running.
 */
package com.caltevel.haiyuehui.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.SelectedAttrsSet;
import com.caltevel.haiyuehui.controller.CommonListAdapter;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.listener.ModeSwicherListener;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.Order;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.view.FilterView;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;
import com.caltevel.haiyuehui.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

/**
 * 商店中所有商品
 */
public class ShopAllGoodsFragment extends BaseListFragment implements PullToRefreshBase.OnRefreshListener, ModeSwicherListener, LoadStateController.OnLoadErrorListener {


    /**
     * Read from the flag_shop_id argument in onCreate and sent as store_id. It stays null when no
     * arguments were given.
     */
    private String shopId;
    /**
     * The last sort chosen in the filter. While it is null, no key or order parameters are sent.
     */
    private Order mOrder;

    public FilterView mFilter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SelectedAttrsSet is static, so any brand and attribute selections already held there are
        // dropped before the first load.
        SelectedAttrsSet.clearAll();
        setExtra();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SelectedAttrsSet.clearAll();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setView builds baseLayout, which initView and setListener search for views, so it must
        // run first. setListener in turn needs mLoadStateController from initView.
        setView(inflater, R.layout.fragment_shop_all_goods, false);
        initView();
        setListener();
        return baseLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, once the views and listeners from onCreateView exist.
        initData(false);
    }

    @Override
    public void heavyBuz() {

    }


    private void setExtra() {
        Bundle extra = getArguments();
        if (extra != null) {
            shopId = extra.getString("flag_shop_id");
        }
    }

    public void initView() {
        mLoadStateController = new LoadStateController(getActivity(), (ViewGroup) baseLayout.findViewById(R.id.layout_load_state_container));
        hasLoadingState = true;
        mFilter = (FilterView) baseLayout.findViewById(R.id.layout_sort);
        mPullListView = (PullListView) baseLayout.findViewById(R.id.pull_grid);
        mPullListView.setMode(1);
        mPullListView.setOnRefreshListener(this);
        mListView = mPullListView.getRefreshableView();
        mListView.setOnScrollListener(new MyOnScrollListener());
        mAdapter = new CommonListAdapter(getContext());
        mListView.setAdapter(mAdapter);
        initMode(mAdapter);
    }

    private void setListener() {
        mFilter.setOnFilterListener(new FilterView.OnFilterListener() {
            @Override
            public boolean onFilter(int type, Order order) {
                // Types 0 to 4 all store the new order and reload with the loading view shown, but
                // only when no load is running. During a load they return false.
                boolean handled = false;
                switch (type) {
                    case 0:
                        if (!isLoading()) {
                            handled = true;
                            mOrder = order;
                            initData(false);
                        }
                        break;
                    case 1:
                        if (!isLoading()) {
                            handled = true;
                            mOrder = order;
                            initData(false);
                        }
                        break;
                    case 2:
                        if (!isLoading()) {
                            handled = true;
                            mOrder = order;
                            initData(false);
                        }
                        break;
                    case 3:
                        if (!isLoading()) {
                            handled = true;
                            mOrder = order;
                            initData(false);
                        }
                        break;
                    case 4:
                        if (!isLoading()) {
                            handled = true;
                            mOrder = order;
                            initData(false);
                        }
                        break;
                    case 5:
                        // Type 5 is forwarded to the host activity as event type 1 with null data,
                        // but only if that activity implements OnShopGoodsFragmentEvent. It counts
                        // as handled either way.
                        if (getActivity() instanceof OnShopGoodsFragmentEvent) {
                            ((OnShopGoodsFragmentEvent) getActivity()).onEvent(1, null);
                        }
                        handled = true;
                        break;
                }
                return handled;
            }
        });
        mLoadStateController.setOnLoadErrorListener(this);
    }

    /**
     * 获取店铺商品数据
     */
    private void initData(boolean isRenew) {
        // isRenew is true only for pull-to-refresh. In that case showLoading is skipped and the
        // URL goes to immediateLoadData; the other paths use reLoadData.
        if (!isRenew) {
            showLoading();
        }
        ParamBuilder builder = new ParamBuilder();
        builder.append("store_id", shopId);
        if (mOrder != null) {
            builder.append("key", mOrder.type);
            builder.append("order", mOrder.value);
        }
        // Brand and attribute ids are always sent, taken from whatever SelectedAttrsSet holds at
        // the moment of the call.
        builder.append("brand_id", SelectedAttrsSet.getBrandIds());
        builder.append("attr_id", SelectedAttrsSet.getAttrIds());
        if (isRenew) {
            immediateLoadData(APIUtil.parseGetUrlHasMethod(builder.getParamList(), AppUrls.getInstance().URL_GOODS_LIST), GoodInfo.class);
        } else {
            reLoadData(APIUtil.parseGetUrlHasMethod(builder.getParamList(), AppUrls.getInstance().URL_GOODS_LIST), GoodInfo.class);
        }
    }

    @Override
    public void onSwitchMode(boolean isGrid) {
        switchListMode(mAdapter, isGrid);
    }

    @Override
    protected void handlerData(List allData, List currentData, boolean requestFinish) {

        // The pull header is closed for every result. An empty allData then shows the no-data
        // state; otherwise allData, not currentData, replaces the adapter's list.
        mPullListView.onRefreshComplete();
        if (AppUtil.isEmpty(allData)) {
            showNodata();
        } else {
            showSuccess();
            mAdapter.setList(allData);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadError(String msg, Throwable e, int code) {
        // Errors, timeouts, missing network and server errors all end in the same failure state.
        showFailture();
    }

    @Override
    protected void loadTimeOut(String msg, Throwable e) {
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
    public void onRefresh() {
        // A pull made while a load is running starts nothing.
        if (!isLoading()) {
            initData(true);
        }
    }

    @Override
    public void onAgainRefresh() {
        // Called by LoadStateController after a load error. It does a full reload with the loading
        // view shown.
        if (!isLoading()) {
            initData(false);
        }
    }

    /**
     * Implemented by a host activity that wants events from this fragment. Filter type 5 arrives
     * here as type 1 with null data.
     */
    public interface OnShopGoodsFragmentEvent {
        void onEvent(int type, Object data);
    }

    /**
     * Reloads with the loading view shown. Unlike onRefresh, it does not check isLoading first.
     */
    public void update() {
        initData(false);
    }
}
