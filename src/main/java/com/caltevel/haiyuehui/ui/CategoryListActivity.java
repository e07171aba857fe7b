/*
 * Lists goods for a category, keyword, shop, label or brand, fetched from the goods-list URL and
 * shown in a pull-to-refresh list that can switch between list and grid. Launch extras are read
 * into fields. initData then builds the request from those fields, the current sort order, and the
 * attribute, brand and category picks held in static state by SelectedAttrsSet and
 * CategoryExpandAdapter2. The sort bar, the right-hand filter drawer, pull-to-refresh and the
 * retry paths all lead back to initData. handlerData and the load callbacks then switch the page
 * between the success, no-data and failure states.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.CategoryExpandAdapter2;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.SelectedAttrsSet;
import com.caltevel.haiyuehui.controller.CommonListAdapter;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.Order;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.view.CategoryRightView;
import com.caltevel.haiyuehui.view.FilterView;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;
import com.caltevel.haiyuehui.view.pulltorefresh.PullToRefreshBase;

import java.util.List;

/**
 * 这里显示所有和分类相关的商品
 */
public class CategoryListActivity extends BaseListActivity implements
        PullToRefreshBase.OnRefreshListener, LoadStateController.OnLoadErrorListener
{
    /**
     * Values for the flag_from extra. Only FROM_BRAND changes behaviour here: it makes setExtra
     * read a brand id and initData send it. The from value is also forwarded to SearchActivity.
     */
    public static final int FROM_SEARCH_ALL = 0;
    public static final int FROM_CATEGORY = 1;
    public static final int FROM_SEARCH_SHOP = 11;
    public static final int FROM_SEARCH_CATEGORY = 12;
    public static final int FROM_BRAND = 21;
    private String keyword = "";
    private String categoryId;
    private String shopId;
    /**
     * This initial value is replaced in setExtra, where a missing extra reads as 0
     * (FROM_SEARCH_ALL).
     */
    private int from = 1;
    /**
     * Sent as key and order in each request, and replaced by the Order the sort bar hands to
     * onFilter.
     */
    private Order mOrder = new Order(1, 0);
    private ImageView mNoDataIv;
    private String brandId;
    private boolean isVailable = true;// 是否是有效的关键字 ，当是有效的关键字时，改变搜索框的内容为关键字
    private RelativeLayout mNoDataRLayout;

    private ImageView mIvBack;
    private TextView tvSearch;
    private FilterView mFilter;
    private DrawerLayout mDrawerLayout;

    private CategoryRightView mFilterView;
    private String labelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 清空上次的残留数据
        SelectedAttrsSet.clearAll();
        CategoryExpandAdapter2.clearSelectedCategory();
        setExtra(getIntent());
        initView();
        mFilter.refreshSortUI(4);
        initData(false);
        setListeners();
        initMode(mAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 清空上次的残留数据
        SelectedAttrsSet.clearAll();
        CategoryExpandAdapter2.clearSelectedCategory();
        setExtra(intent);
        initView();
        mFilter.refreshSortUI(4);
        initData(false);
        setListeners();
        initMode(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SelectedAttrsSet.clearAll();
    }

    /**
     * 设置数据
     *
     * @param intent
     */
    private void setExtra(Intent intent) {
        categoryId = intent.getStringExtra("flag_category_id");
        from = intent.getIntExtra("flag_from", 0);
        shopId = intent.getStringExtra("flag_shop_id");
        keyword = intent.getStringExtra("flag_keyword");
        labelId = intent.getStringExtra("label_id");
        isVailable = intent.getBooleanExtra("isVailable", false);
        if (from == FROM_BRAND) {
            brandId = intent.getStringExtra("flag_brand_id");
        }
    }

    // 初始化View
    private void initView() {
        // Runs again on each new intent, so all view fields and the adapter are rebuilt from the
        // freshly set layout.
        setActiviyContextView(R.layout.activity_category_list, false, false);
        mLoadStateController = new LoadStateController(this,
                (ViewGroup) findViewById(R.id.layout_load_state_container));
        // 需要进行初始化加载的loading状态
        hasLoadingState = true;

        mPullListView = (PullListView) findViewById(R.id.pull_listview);
        mPullListView.setMode(1);
        mFilter = (FilterView) findViewById(R.id.layout_sort);
        mListView = mPullListView.getRefreshableView();
        mAdapter = new CommonListAdapter(this);
        mListView.setAdapter(mAdapter);
        findViews();
        // The keyword appears in the search box only when it is non-empty and the launcher passed
        // isVailable as true.
        if (!AppUtil.isNull(keyword) && isVailable) {
            tvSearch.setText(keyword);
        }
    }

    private void findViews() {
        mNoDataIv = (ImageView) findViewById(R.id.no_data_img);
        mIvBack = (ImageView) findViewById(R.id.iv_back_in_title);
        mNoDataRLayout = (RelativeLayout) findViewById(R.id.ray_img_no_data);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tvSearch = (TextView) findViewById(R.id.et_search_prompt_text);
        mFilterView = (CategoryRightView) findViewById(R.id.right_view);
        mSwitchModelIv = (ImageView) findViewById(R.id.iv_switcher_in_title);
        mSwitchModelIv.setImageResource(R.drawable.bg_model_home_list);
    }

    private void setListeners() {
        mIvBack.setOnClickListener(this);
        mSwitchModelIv.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        mListView.setOnScrollListener(new MyOnScrollListener());
        mPullListView.setOnRefreshListener(this);
        mLoadStateController.setOnLoadErrorListener(this);
        mNoDataIv.setOnClickListener(this);
        mFilterView.setOnFilterListener(new FilterListener());

        // Each time the filter drawer opens, it gets the current category as parent. It falls back
        // to "0" when categoryId is null or empty, the same parent id CategorySelectActivity
        // passes to getListByParentId.
        mDrawerLayout
                .setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        mFilterView
                                .setParentCategoryId(AppUtil.isNull(categoryId) ? "0"
                                        : categoryId);
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                    }
                });

        mFilter.setOnFilterListener(new FilterView.OnFilterListener() {
            @Override
            public boolean onFilter(int what, Order order) {
                boolean result = false;
                switch (what) {
                    case 0:
                        if (!isLoading()) {
                            mOrder = order;
                            initData(false);
                            result = true;
                        }
                        break;

                    case 1:
                        if (!isLoading()) {
                            mOrder = order;
                            initData(false);
                            result = true;
                        }
                        break;
                    case 2:
                        if (!isLoading()) {
                            mOrder = order;
                            initData(false);
                            result = true;
                        }
                        break;
                    case 3:
                        if (!isLoading()) {
                            mOrder = order;
                            initData(false);
                            result = true;
                        }
                        break;
                    case 4:
                        if (!isLoading()) {
                            mOrder = order;
                            initData(false);
                            result = true;
                        }
                        break;
                    case 5:
                        // 打开右侧筛选栏
                        mDrawerLayout.openDrawer(Gravity.RIGHT);
                        result = true;
                        break;
                }
                return result;
            }
        });
    }

    /**
     * 获得数据
     *
     * @param isRenew
     */
    private void initData(boolean isRenew) {
        if (!isRenew) {
            showLoading();
        }

        ParamBuilder param = new ParamBuilder();
        param.append("access_token", NetworkWorker.getInstance().ACCESS_TOKEN);
        if (!AppUtil.isNull(categoryId)) {
            param.append("cate_id", categoryId);
        }
        if (!AppUtil.isNull(labelId)) {
            param.append("label_id", labelId);
        }
        if (!AppUtil.isNull(keyword)) {
            param.append("keyword", keyword);
        }
        if (mOrder != null) {
            param.append("key", mOrder.type);
            param.append("order", mOrder.value);
        }
        if (!AppUtil.isNull(shopId)) {
            param.append("store_id", shopId);
        }
        // 属性id
        param.append("attr_id", SelectedAttrsSet.getAttrIds());
        // 品牌id
        if (from == FROM_BRAND && !AppUtil.isNull(brandId)) {
            param.append("brand_id", brandId);
        } else {
            param.append("brand_id", SelectedAttrsSet.getBrandIds());
        }
        // 分类id
        if (CategoryExpandAdapter2.curSelectedCategory != null) {
            param.append("cate_id", CategoryExpandAdapter2.curSelectedCategory.getGc_id());
        }

        if (isRenew) {
            immediateLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_GOODS_LIST),
                    GoodInfo.class);
        } else {
            reLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_GOODS_LIST),
                    GoodInfo.class);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {

        mPullListView.onRefreshComplete();
        if (AppUtil.isEmpty(allData)) {
            showNodata();
        } else {
            showSuccess();
        }
        LogUtil.d("处理数据---allData=" + allData);
        mAdapter.setList(allData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadError(String message, Throwable throwable, int errorType) {
        LogUtil.d("loadError---" + message);
        showNodata();
    }

    @Override
    protected void loadNoNet() {
        LogUtil.d("loadNoNet---");
        showFailture();
    }

    @Override
    protected void loadServerError() {
        LogUtil.d("loadServerError---");
        showFailture();
    }

    @Override
    protected void loadTimeOut(String message, Throwable throwable) {
        LogUtil.d("loadTimeOut---" + message);
        showFailture();
    }

    /**
     * Closes the filter drawer that sort-bar case 5 opens.
     */
    public void closeRightDrawer() {
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
    }

    // 筛选监听器
    class FilterListener implements CategoryRightView.onFilterListener {

        @Override
        public void onFilterBack(String categoryId, String minPrice, String maxPrice) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    clearAdapter();
                    initData(false);
                }
            }, 300);
        }
    }

    // 清除Adapter
    private void clearAdapter() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        if (v == mSwitchModelIv) {
            switchListMode(mAdapter, !isGridMode);
        } else if (v == mNoDataIv) {
            // A tap on the no-data image is ignored while a load runs. Otherwise the no-data
            // layout is hidden and the loading state shown before againLoadData.
            if (!isLoading()) {
                mNoDataRLayout.setVisibility(View.GONE);
                showLoading();
                againLoadData();
            }
        } else if (v == tvSearch) {

            // Search opens with the same from, category and shop values this screen was launched
            // with.
            SearchActivity.invoke(CategoryListActivity.this, from, categoryId, shopId);
        } else if (v == mIvBack) {
            finish();
        } else {
            super.onClick(v);
        }
    }

    /**
     * 刷新页面
     */
    @Override
    public void onRefresh() {
        if (!isLoading()) {
            initData(true);
        }
    }

    /**
     * 再次尝试
     */
    @Override
    public void onAgainRefresh() {
        initData(false);
    }

    /**
     * Launch for a keyword, category or shop listing; isVailable decides whether the keyword
     * appears in the search box.
     */
    public static void invoke(Context context, int from, String keyword,
                              String categoryID, String shopId, boolean isVailable) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra("flag_from", from);
        intent.putExtra("flag_keyword", keyword);
        intent.putExtra("flag_category_id", categoryID);
        intent.putExtra("flag_shop_id", shopId);
        intent.putExtra("isVailable", isVailable);
        context.startActivity(intent);
    }

    /**
     * Brand launch; brandId is only read when from is FROM_BRAND.
     */
    public static void invoke(Context context, int from, String brandId) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra("flag_from", from);
        intent.putExtra("flag_brand_id", brandId);
        context.startActivity(intent);
    }

    /**
     * Label launch; the id is sent as label_id, and every other extra reads as null or its
     * default.
     */
    public static void invokeForLabel(Context context, int from, String lableId) {
        Intent intent = new Intent(context, CategoryListActivity.class);
        intent.putExtra("flag_from", from);
        intent.putExtra("label_id", lableId);
        context.startActivity(intent);
    }

}
