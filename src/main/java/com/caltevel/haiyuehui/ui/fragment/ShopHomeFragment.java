/*
 * Shows a store's home page as a list of recommended goods under a ShopHomeHeader. No data is
 * loaded here. A caller passes a StoreDetail to update, which fills both the adapter and the
 * header from it. update therefore works only after onCreateView has created those views.
 */
package com.caltevel.haiyuehui.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseFragment;
import com.caltevel.haiyuehui.controller.CommonListAdapter;
import com.caltevel.haiyuehui.model.StoreDetail;
import com.caltevel.haiyuehui.view.ShopHomeHeader;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;

/**
 * 店铺首页的Fragment
 */
public class ShopHomeFragment extends BaseFragment {

    ShopHomeHeader mHeader;
    PullListView mPullListView;
    CommonListAdapter mAdapter;
    ListView mListView;
    /**
     * Holds the last detail passed to update.
     */
    private StoreDetail data;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_home, null);
        mPullListView = (PullListView) view.findViewById(R.id.pull_grid);
        mPullListView.setMode(-1);
        mListView = mPullListView.getRefreshableView();
        initView();
        setListener();
        return view;
    }


    @Override
    public void heavyBuz() {

    }


    public void initView() {
        mHeader = new ShopHomeHeader(getActivity());
        // The header is added before setAdapter, which ListView requires on older Android
        // releases.
        mListView.addHeaderView(mHeader);
        mAdapter = new CommonListAdapter(getContext());
        mAdapter.setViewMode(true);
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {
    }

    /**
     * mAdapter and mHeader are created in onCreateView, so this must be called after it. The
     * adapter's list is replaced by recommended_goods_list, and the header is redrawn from the
     * same detail.
     */
    public void update(StoreDetail data) {
        this.data = data;
        mAdapter.setList(data.recommended_goods_list);
        mAdapter.notifyDataSetChanged();
        mHeader.initAllViews(data);
    }
}
