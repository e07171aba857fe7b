/*
 * Runs the app's home screen: a pull-to-refresh list whose header, category tabs and module rows
 * come from one home-data request, followed by a goods list loaded through the base list fragment.
 * The views must be bound in onCreateView before onActivityCreated starts the first load. When the
 * home response arrives, initData fills the header, rebuilds the tabs, builds the module rows and
 * stores them in moduleItems. Only after that does it call loadGoods. The base class then delivers
 * goods to handlerData, which shows moduleItems followed by the goods, or to one of the load*
 * error callbacks. The isLoading flag and AppStatic.isRefrshHome decide when a new home request
 * may start.
 */
package com.caltevel.haiyuehui.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.HomeSymbolListAdapter;
import com.caltevel.haiyuehui.chat.LoginHX;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.DoubleGoods;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.HomeContent;
import com.caltevel.haiyuehui.model.HomeTitleCategory;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.ui.CategoryListActivity;
import com.caltevel.haiyuehui.ui.CategorySelectActivity;
import com.caltevel.haiyuehui.ui.CommonWebActivity;
import com.caltevel.haiyuehui.ui.MainActivity;
import com.caltevel.haiyuehui.ui.ScanActivity;
import com.caltevel.haiyuehui.ui.SearchActivity;
import com.caltevel.haiyuehui.ui.UserLoginActivity;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.view.HomeHeaderV2;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;
import com.caltevel.haiyuehui.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives pull-to-refresh callbacks through OnRefreshListener and retry requests from the
 * load-state error view through OnLoadErrorListener.
 */
public class HomeFragmentV2 extends BaseListFragment implements PullToRefreshBase.OnRefreshListener, LoadStateController.OnLoadErrorListener {

    EditText etSeachBar;
    ImageView iv_scan;
    ImageView iv_msg;

    HomeHeaderV2 mHeader;

    View mTitleBarView;
    View mLineView;
    View mTabView;
    ViewGroup categoryContent;
    ImageView mHasMsgIv;
    ImageView mMoreIv;

    HomeSymbolListAdapter mAdapter;

    /**
     * Last parsed home content, replaced on each successful home response.
     */
    HomeContent data;
    /**
     * Non-goods rows from the last home response, kept so handlerData can put them back in front
     * of each goods result.
     */
    private List<Object> moduleItems;

    /**
     * True from the start of a home request until its response callback runs; onRefresh checks it
     * so a second pull does not start an overlapping request.
     */
    boolean isLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen can set this shared flag to make the home page reload when it becomes
        // visible; the reload skips the full-screen loading state, and the response handler clears
        // the flag.
        if (AppStatic.isRefrshHome) {
            initData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle args) {
        setView(inflater, R.layout.fragment_home_v2, true);
        mPullListView = (PullListView) baseLayout.findViewById(R.id.pull_grid);
        mPullListView.setMode(1);
        etSeachBar = (EditText) baseLayout.findViewById(R.id.et_search_prompt_text);
        iv_scan = (ImageView) baseLayout.findViewById(R.id.iv_scan);
        mHasMsgIv = (ImageView) baseLayout.findViewById(R.id.iv_msg_has);

        iv_msg = (ImageView) baseLayout.findViewById(R.id.iv_msg);
        mTitleBarView = baseLayout.findViewById(R.id.layout_search_title_bar);
        mLineView = baseLayout.findViewById(R.id.xian);
        mTabView = baseLayout.findViewById(R.id.layout_category_tab);
        mMoreIv = (ImageView) baseLayout.findViewById(R.id.iv_more);
        mPullListView.setOnRefreshListener(this);
        // mListView must be set here, before initView, because initView attaches the header and
        // adapter to it.
        mListView = mPullListView.getRefreshableView();

        initView();
        setListener();

        return baseLayout;
    }

    /**
     * Any positive count shows the unread badge, while zero or a negative count hides it;
     * INVISIBLE keeps the badge's space in the layout.
     */
    private void isShowMsg(int num) {
        if (num > 0) {
            mHasMsgIv.setVisibility(View.VISIBLE);
        } else {
            mHasMsgIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load passes false, so the full-screen loading state is shown, unlike a pull or
        // resume refresh.
        initData(false);
    }

    public void initView() {
        // Tabs go into the first child of the tab container, not into the container itself.
        categoryContent = (ViewGroup) ((ViewGroup) baseLayout.findViewById(R.id.layout_category_tab)).getChildAt(0);

        mHeader = new HomeHeaderV2(getActivity());
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        mListView.addHeaderView(mHeader);

        mAdapter = new HomeSymbolListAdapter(getContext());
        mAdapter.setViewMode(true);
        mListView.setAdapter(mAdapter);
    }

    private void setListener() {

        // 打开二维码
        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ScanActivity.class);
                // The scan screen is started from the activity, so its result goes to
                // MainActivity's onActivityResult under REQUEST_CODE_SCAN and not to this
                // fragment.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivityForResult(intent, MainActivity.REQUEST_CODE_SCAN);
            }
        });

        mLoadStateController.setOnLoadErrorListener(this);

        // 打开搜索页面
        etSeachBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.invoke(getActivity(), CategoryListActivity.FROM_SEARCH_ALL, "", "");
            }
        });

        mListView.setOnScrollListener(new MyOnScrollListener());

        iv_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
            }
        });

        mMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryListActivity.invoke(getActivity(), CategoryListActivity.FROM_CATEGORY, "", "", "", false);
            }
        });
    }

    /**
     * Rebuilds the tab row from scratch each time and puts a built-in "all categories" tab first.
     * For example, three server labels give four tabs, and a null list gives only the built-in
     * tab.
     */
    private void addCategoryTab(List<HomeTitleCategory> caList) {
        if (caList == null) caList = new ArrayList<>();

        categoryContent.removeAllViews();


        HomeTitleCategory all = new HomeTitleCategory();
        all.relation_type = "all_category";
        all.attribute = "全部分类";
        // This inserts into the caller's list in place, so data.label also gains the extra entry.
        caList.add(0, all);
        int padding = ScreenUtil.dip2px(getActivity(), 8);
        int size = caList.size();
        for (int i = 0; i < size; i++) {
            // The item is declared final so that the click listener below can capture it.
            final HomeTitleCategory cate = caList.get(i);
            TextView tv = new TextView(getActivity());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setPadding(padding, padding, padding, padding);
            tv.setGravity(Gravity.CENTER);
            tv.setText(cate.attribute);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The built-in tab is recognised by its relation_type and opens the category
                    // picker, while every other tab handles its own click.
                    if ("all_category".equals(cate.relation_type)) {
                        CategorySelectActivity.invoke(getActivity());
                    } else {
                        cate.onClick(getActivity());
                    }
                }
            });
            categoryContent.addView(tv);

        }
    }

    /**
     * Requests the goods list with the access token. A refresh uses the base class's
     * immediateLoadData and any other load uses reLoadData, and either way the results come back
     * through handlerData or the load* error callbacks.
     */
    private void loadGoods(boolean isRenew) {
        ParamBuilder param = new ParamBuilder();
        param.append("access_token", NetworkWorker.getInstance().ACCESS_TOKEN);
        if (isRenew) {
            immediateLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_GOODS_LIST), GoodInfo.class);
        } else {
            reLoadData(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_GOODS_LIST), GoodInfo.class);
        }
    }

    private void initData(final boolean isRefresh) {
        isLoading = true;
        if (!isRefresh) {
            showLoading();
        }
        ParamBuilder param = new ParamBuilder();

        NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(param.getParamList(), AppUrls.getInstance().URL_HOME_DATA),
                new NetworkWorker.ICallback() {
                    @Override
                    public void onResponse(int responseCode, String response) {

                        // The status field is checked before the HTTP code. Status "2065" marks
                        // the user as logged out both in memory and in preferences, and a body
                        // that is not JSON is only logged.
                        try {
                            JSONObject object = new JSONObject(response);
                            String status = object.getString("status");
                            if (status.equals("2065")) {
                                AppStatic.getInstance().isLogin = false;
                                PreferencesUtils.putBoolean("isLogin", false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // These resets run whatever the outcome, so the refresh indicator stops
                        // and a later pull can start a new request.
                        AppStatic.isRefrshHome = false;
                        mPullListView.onRefreshComplete();
                        isLoading = false;
                        if (responseCode == 200) {
                            BaseObject<HomeContent> object = GsonParser.getInstance().parseToObj(response, HomeContent.class);
                            // If nothing parsed there is nothing to show, so the no-data state
                            // appears and goods are never requested.
                            if (object == null || object.content == null) {
                                showNodata();
                                return;
                            }
                            data = object.content;
                            LogUtil.d("" + data.toString());

                            mHeader.initAllViews(data);

                            addCategoryTab(data.label);

                            // Rows are added in a fixed order: brand items, the two new-arrival
                            // modules, block items, then the label row for the enjoy-products
                            // module followed by its goods wrapped by DoubleGoods.build. Empty or
                            // null sections are skipped.
                            List<Object> objects = new ArrayList<>();

                            if (data.internation_brand != null && !AppUtil.isEmpty(data.internation_brand.data)) {
                                objects.addAll(data.internation_brand.data);
                            }
                            if (data.what_is_new != null) {
                                objects.add(data.what_is_new);
                            }
                            if (data.what_is_new2 != null) {
                                objects.add(data.what_is_new2);
                            }
                            if (!AppUtil.isEmpty(data.block)) {
                                objects.addAll(data.block);
                            }
                            if (data.enjoy_products != null) {
                                objects.add(new HomeSymbolListAdapter.ModuleLabel(data.enjoy_products.module_label, data.enjoy_products.module_index, data.enjoy_products.attribute, data.enjoy_products.banner, data.enjoy_products.range_of));
                                List<GoodInfo> goodss = data.enjoy_products.data;
                                if (!AppUtil.isEmpty(goodss)) {
                                    objects.addAll(DoubleGoods.build(goodss));
                                }
                            }


                            mAdapter.setList(objects);
                            mAdapter.notifyDataSetChanged();
                            // moduleItems is assigned before loadGoods runs, so handlerData never
                            // sees it unset for this load.
                            moduleItems = objects;

                            showSuccess();

                            // A refresh passes true here, giving immediateLoadData, while the
                            // first load and a retry pass false, giving reLoadData.
                            loadGoods(isRefresh);
                        } else {
                            showFailture();
                        }
                    }
                });
    }

    /**
     * A pull made while a home request is still in flight is ignored.
     */
    @Override
    public void onRefresh() {
        if (!isLoading) {
            initData(true);
        }
    }

    /**
     * A retry from the error view reloads with the full-screen loading state.
     */
    @Override
    public void onAgainRefresh() {
        initData(false);
    }

    /**
     * Replaces the adapter list with the saved module rows followed by every goods item in
     * allData; currentData and isLastPage are not used. An empty result leaves the module-only
     * list in place.
     */
    @Override
    protected void handlerData(List allData, List currentData, boolean isLastPage) {
        mPullListView.onRefreshComplete();
        if (!AppUtil.isEmpty(allData)) {
            List<Object> data = new ArrayList<>();
            data.addAll(moduleItems);
            data.addAll(DoubleGoods.build(allData));

            mAdapter.setList(data);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Goods-load failures only stop the refresh indicator and show a toast, so the home modules
     * already shown stay visible.
     */
    @Override
    protected void loadError(String message, Throwable error, int statusCode) {
        mPullListView.onRefreshComplete();
        AppUtil.showToast(getActivity(), "加载商品失败");
    }

    @Override
    protected void loadNoNet() {
        mPullListView.onRefreshComplete();
        AppUtil.showToast(getActivity(), "请检查网络");
    }

    @Override
    protected void loadServerError() {
        mPullListView.onRefreshComplete();
        AppUtil.showToast(getActivity(), "服务器连接失败");
    }

    @Override
    protected void loadTimeOut(String message, Throwable error) {
        mPullListView.onRefreshComplete();
        AppUtil.showToast(getActivity(), "加载商品超时");
    }

    PopupWindow mWindow;


    TextView tvMenu1;
    TextView tvMenu2;

    /**
     * The popup is built on the first tap and reused after that. It is 120 by 94 dp, is focusable,
     * and is shown 100 dp to the left of and 1 dp below the message icon.
     */
    protected void initPopupWindow() {
        if (mWindow == null) {
            View windowView = View.inflate(getActivity(), R.layout.layout_window_home_msg, null);
            ListView view = (ListView) windowView.findViewById(R.id.lv_address);
            tvMenu1 = (TextView) windowView.findViewById(R.id.tv_menu1);
            tvMenu2 = (TextView) windowView.findViewById(R.id.tv_menu2);
            mWindow = new PopupWindow(windowView, ScreenUtil.dip2px(getActivity(), 120), ScreenUtil.dip2px(getActivity(), 94), true);
            mWindow.setAnimationStyle(R.style.AnimationTopFade);

            tvMenu2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The second menu item opens LoginHX and then closes the popup if it is still
                    // open.
                    startActivity(new Intent(getActivity(), LoginHX.class));

                    if (mWindow.isShowing()) {
                        mWindow.dismiss();
                    }
                }
            });

            tvMenu1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first menu item closes the popup first. A logged-in user then gets the
                    // web message center with the access token appended to its URL, and anyone
                    // else gets the login screen.
                    if (mWindow.isShowing()) {
                        mWindow.dismiss();
                    }

                    if (AppStatic.getInstance().isLogin) {
                        CommonWebActivity.invoke(getActivity(), AppUrls.getInstance().URL_WAP_MSG_CENTER + "&access_token=" + NetworkWorker.getInstance().ACCESS_TOKEN);
                    } else {
                        UserLoginActivity.invoke(getActivity());
                    }
                }
            });

            // A background drawable is set, even a fully transparent one, because older Android
            // versions need it before a touch outside the popup or the back key can dismiss it.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mWindow.setBackgroundDrawable(dw);
            mWindow.setOnDismissListener(new popupDismissListener());
            windowView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Returning false leaves each touch to the popup's own child views.
                    return false;
                }
            });
        }
        mWindow.showAsDropDown(iv_msg, -ScreenUtil.dip2px(getActivity(), 100), ScreenUtil.dip2px(getActivity(), 1));

    }

    /**
     * Sets the alpha of the whole activity window, from 0.0 (transparent) to 1.0 (opaque); for
     * example, 0.5 shows the screen half transparent behind a popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Attached as the popup's dismiss callback, but it does nothing when the popup closes.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
        }

    }
}
