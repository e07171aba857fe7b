/*
 * A right-side filter panel that shows a category tree and lets the user pick a platform, a price
 * range and category attributes. The tree is read from the local category table on a background
 * thread, under a parent id that is set once, and is then handed to the expandable list on the UI
 * thread. Selecting a category opens a popup that fetches that category's attributes from the
 * network. Submitting, from the panel's right button or the popup's confirm, copies the pending
 * values into the applied ones, reports them to the filter listener and closes the host screen's
 * drawer or window. The context must be an Activity, because init, the popup and both async
 * callbacks cast it to one.
 */
package com.caltevel.haiyuehui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.AttrsFilterAdapter;
import com.caltevel.haiyuehui.adapter.CategoryExpandAdapter2;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.SelectedAttrsSet;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.AttributeSets;
import com.caltevel.haiyuehui.model.Category;
import com.caltevel.haiyuehui.model.CategoryInfo;
import com.caltevel.haiyuehui.model.CategoryTreeNode;
import com.caltevel.haiyuehui.model.tables.CategoryTable;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.ui.CategoryListActivity;
import com.caltevel.haiyuehui.ui.ShopActivity;
import com.caltevel.haiyuehui.utils.AppUtil;

/**
 * 右边栏的筛选框
 */
public class CategoryRightView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = CategoryRightView.class.getSimpleName();

    /**
     * Platform ids reported through onFilterBack; a checked radio button stores one in
     * mTempPlatformId until submit.
     */
    public static final String PLATFORM_ID_SHANGCHENG = "4";

    private static final String PLATFORM_ID_TIANMAO = "1";
    private static final String PLATFORM_ID_TAOBAO = "0";
    private static final String PLATFORM_ID_ALL = "";

    private TextView mSubmitBtn, mLeftbtn;
    private ExpandableListView exlv;
    private Context mContext;
    /**
     * Each applied value (platform, min price, max price) has a pending twin below; submit copies
     * pending to applied, and resetFilter clears both sets together.
     */
    private String mPlatformId = PLATFORM_ID_ALL;
    private String mTempPlatformId = PLATFORM_ID_ALL;
    private String mMinPrice;
    private String mMaxPrice;
    private String mTempMinPrice;
    private String mTempMaxPrice;

    private onFilterListener mOnFilterListener;

    private OnLoadingListener mOnLoadingListener;

    /**
     * Only the first call to setParentCategoryId sets this; buildCategoryTree uses parent id "0"
     * instead when AppUtil.isNull reports it empty.
     */
    private String rootCategoryId;
    /**
     * Written on the tree-building thread and read on the UI thread only inside the posted
     * Runnable, after the build has finished.
     */
    private CategoryTreeNode root;

    CategoryExpandAdapter2 expandAdapter;
    private ListView lvAttrs;
    /**
     * Recreated on every category selection; lvAttrs and tvNoAttrsTip always point into the latest
     * popup, which the network callback fills.
     */
    PopupWindow mWindow;

    /**
     * Anchor for showing the popup; when it is null the panel itself is used.
     */
    private View rootViewInActivity;


    /**
     * Every constructor sets mContext before init, because init casts it to Activity to create the
     * loading dialog.
     */
    public CategoryRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public CategoryRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CategoryRightView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_filter, this);
        exlv = (ExpandableListView) findViewById(R.id.exlv_category_filter);
        expandAdapter= new CategoryExpandAdapter2();
        expandAdapter.setLevelMargin(0);
        // root is still null here, so the list starts empty until buildCategoryTree posts a built
        // tree.
        expandAdapter.setData(root);
        expandAdapter.setView(exlv);
        exlv.setAdapter(expandAdapter);
        // Choosing a category in the tree opens the attribute popup, which in turn requests that
        // category's attributes.
        expandAdapter.setOncategorySelectListener(new CategoryExpandAdapter2.OnCategorySelectListener() {
            @Override
            public void onCategorySelected(CategoryInfo category) {
                initPopupWindow(category);
            }
        });

        mSubmitBtn = (TextView) findViewById(R.id.tv_right);
        mLeftbtn = (TextView) findViewById(R.id.tv_left);
        // One loading dialog, created before any request can run, is shared by the tree build and
        // the attribute request.
        lodDialog = DialogUtil.getCenterDialog((Activity)mContext, LayoutInflater.from(mContext).inflate(R.layout.load_doag, null));
        ((TextView)lodDialog.findViewById(R.id.login_doag_name)).setText("加载中...");
        setListener();
    }

    private void setListener() {
        mLeftbtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
    }



    /* 重要，设置父类的分类id，此id为决定当前查询的分类id为多级父类，就算只有一级父类，首层的展示也从他的子分类中展现，不包括其本身 */
    public void setParentCategoryId(String categoryId){
        // Later calls are ignored even with a different id, so the tree is built at most once
        // through this path.
        if(rootCategoryId==null){
            rootCategoryId=categoryId;
            buildCategoryTree();
        }
    }


     /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                // Clears only the attribute choices; pending platform and price stay as they are
                // and nothing is reported to the listener.
                SelectedAttrsSet.clearAll();//清理已选择的属性
                break;
            //提交按钮
            case R.id.tv_right:
                onFilterBack();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the panel itself, so it does not fall through to the
        // views behind it.
        return true;
    }

    /**
     * 自定义的TabGrop,当所在的RadioButton改变选中状态时回调
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button becoming checked is acted on; the uncheck callback from the previously
        // checked button is ignored. The choice stays pending until submit.
        if (isChecked)
            switch (buttonView.getId()) {
                case R.id.rbt_all:
                    mTempPlatformId = PLATFORM_ID_ALL;
                    break;
                case R.id.rbt_tianmao:
                    mTempPlatformId = PLATFORM_ID_TIANMAO;
                    break;
                case R.id.rbt_taobao:
                    mTempPlatformId = PLATFORM_ID_TAOBAO;
                    break;
                case R.id.rbt_shangcheng:
                    mTempPlatformId = PLATFORM_ID_SHANGCHENG;
                    break;
            }
    }


    /**
     * The listener receives the applied values, not the pending ones. Afterwards the host is
     * closed only when it is a CategoryListActivity (right drawer) or a ShopActivity (window); any
     * other host stays open.
     */
    private void onFilterBack() {
        // Submitting applies the pending choice.
        mPlatformId = mTempPlatformId;
        mMinPrice = mTempMinPrice;
        mMaxPrice = mTempMaxPrice;
        if (mOnFilterListener != null)
            mOnFilterListener.onFilterBack(mPlatformId, mMinPrice, mMaxPrice);

        if (getContext() instanceof CategoryListActivity) {
            ((CategoryListActivity) getContext()).closeRightDrawer();
        }else if (getContext() instanceof ShopActivity) {
            ((ShopActivity) getContext()).closeWindow();
        }
    }



    /**
     * 设置筛选器的筛选监听
     *
     * @param listener
     */
    public void setOnFilterListener(onFilterListener listener) {
        this.mOnFilterListener = listener;
    }

    /**
     * 筛选改变的监听
     */
    public interface onFilterListener {
        public void onFilterBack(String platformId, String minPrice, String maxPrice);
    }


    /**
     * Clears applied and pending values alike but does not notify the listener or clear
     * SelectedAttrsSet.
     */
    public void resetFilter() {
        this.mPlatformId = PLATFORM_ID_ALL;
        this.mTempPlatformId = PLATFORM_ID_ALL;

        this.mMinPrice = null;
        this.mMaxPrice = null;
        this.mTempMinPrice = null;
        this.mTempMaxPrice = null;
    }


    public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
        this.mOnLoadingListener = onLoadingListener;
    }

    public static interface OnLoadingListener {
        int STATE_OK = 0;
        int STATE_FAILED = 1;
        int STATE_NODATA = 2;

        void onLoadingStart();

        void onLoadingEnd(int state);
    }

//-----------------------------------------------------------------------------------------------------------------------------------
    /**
     * 以下是为了填充分类内部的属性列表做的
     */

    protected Dialog lodDialog;
    /**
     * Null until the first request, so the first category ever chosen never clears attribute
     * selections.
     */
    private String lastSelectedCategory;
    private TextView tvNoAttrsTip;
    public void onAttrsSelected(){
        // The popup is dismissed first, then the filter is submitted, which also closes the host
        // screen.
        mWindow.dismiss();
        onFilterBack();
    }

    // 请求属性列表
    private void getAttrs(final String categoryId) {
        // The dialog is shown before the request and dismissed in the callback, whatever the
        // status.
        DialogUtil.showDialog(lodDialog);

        // Picking category A and then A again keeps the chosen attributes; picking A and then B
        // clears them.
        if(lastSelectedCategory!=null && !lastSelectedCategory.equals(categoryId) ){
            SelectedAttrsSet.clearAll();//只在分类发生变化时清理
        }
        lastSelectedCategory=categoryId;

        // 请求属性列表
        ParamBuilder params = new ParamBuilder();
        params.append("cate_id", categoryId);
        NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_GOODS_ATTR_LIST), new NetworkWorker.ICallback() {

            @Override
            public void onResponse(int status, String result) {
                // The dismiss is skipped when the activity is finishing; for a non-200 status
                // nothing else happens, and the tip keeps its current visibility.
                if (! ((Activity)mContext).isFinishing()) {
                    DialogUtil.dismissDialog(lodDialog);
                }
                if (status == 200) {
                    BaseObject<AttributeSets> obj = GsonParser.getInstance().parseToObj(result, AttributeSets.class);
                    AttributeSets attrs = obj.content;
                    if (attrs != null) {
                        LogUtil.d("attrs= " + attrs.toString());
                        // The adapter is set when either the attribute array or the brand array is
                        // non-empty; when both are empty, or the popup list is absent, only the
                        // "no attributes" tip is shown.
                        if (lvAttrs != null && (!AppUtil.isEmpty(attrs.attr_array) || !AppUtil.isEmpty(attrs.brand_array))) {
                            tvNoAttrsTip.setVisibility(View.GONE);
                            lvAttrs.setAdapter(new AttrsFilterAdapter(getContext(), attrs));
                        }else{
                            tvNoAttrsTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvNoAttrsTip.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Builds a fresh popup for each selection: its width comes from category_filter_width, its
     * height is ScreenUtil.HEIGHT, and it is focusable. Its title is the category name, its left
     * icon closes it, and its right button applies the attributes.
     */
    protected void initPopupWindow(CategoryInfo category) {
        final View windowView = View.inflate(getContext(), R.layout.layout_popup_window_right_common, null);
        lvAttrs = (ListView) windowView.findViewById(R.id.lv_attrs_filter);
        tvNoAttrsTip=(TextView)windowView.findViewById(R.id.tv_no_attrs_tip);

        ImageView ivLeft =(ImageView)windowView.findViewById(R.id.tv_left);
        TextView tvMiddle =(TextView)windowView.findViewById(R.id.tv_middle);
        TextView tvRight =(TextView)windowView.findViewById(R.id.tv_right);


        tvMiddle.setText(category.getGc_name());
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
            }
        });

        tvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAttrsSelected();
            }
        });


        // Passing true makes the popup focusable, so it takes key and touch focus while it is
        // shown.
        mWindow = new PopupWindow(windowView, (int)getResources().getDimension(R.dimen.category_filter_width), ScreenUtil.HEIGHT, true);
        mWindow.setAnimationStyle(R.style.AnimationRightFade);
        // An opaque white background drawable behind the popup content.
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        mWindow.setBackgroundDrawable(dw);
        int statusBarHeight=ScreenUtil.getStatusBarHeight((Activity) mContext);

        // Placed at x equal to the filter width and y equal to the status-bar height, relative to
        // the anchor's window.
        mWindow.showAtLocation((rootViewInActivity != null ? rootViewInActivity : this), Gravity.NO_GRAVITY, (int)getResources().getDimension(R.dimen.category_filter_width), statusBarHeight);
        mWindow.setOnDismissListener(new popupDismissListener());
        windowView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's own child views.
                return false;
            }
        });

        // The request starts after the popup is shown, so the loading dialog appears above it and
        // the result fills this popup's list.
        getAttrs(category.getGc_id());

    }
    class popupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {

        }
    }

    /**
     * Caches a row's views in the row's tag so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvTitle;
        ImageView ivState;
    }

    /**
     * List adapter over Category items from AbstractListAdapter's mList; each row is inflated from
     * item_filter or reused together with its ViewHolder.
     */
    class SortAdapter extends AbstractListAdapter<Category> {
        public SortAdapter(Context context) {
            super(context);
        }

        public SortAdapter(Activity context) {
            super(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A null convertView means a new row; otherwise the holder stored in its tag is
            // reused.
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(mContext, R.layout.item_filter, null);
                holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
                holder.ivState = (ImageView) view.findViewById(R.id.iv_state);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            final Category category = mList.get(i);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return view;
        }
    }

    /**
     * Reads the category rows on a new thread, timing the build with the system clock, and posts
     * back to this view's UI thread. Each call replaces root with a newly built tree.
     */
    public void buildCategoryTree(){
        DialogUtil.showDialog(lodDialog);
        new Thread(){
            @Override
            public void run() {
                long t1=System.currentTimeMillis();
                root=new CategoryTreeNode(null);
                root.buildTree(CategoryTable.getInstance().getListByParentId(AppUtil.isNull(rootCategoryId) ?"0":rootCategoryId));
                long t2=System.currentTimeMillis();
                System.out.println("buildtree time =" + (t2-t1));
                // post runs the Runnable on the UI thread, where the adapter and the list may be
                // touched.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (! ((Activity)mContext).isFinishing()) {
                            DialogUtil.dismissDialog(lodDialog);
                        }
                        expandAdapter.setData(root);
                        expandAdapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    /**
     * Affects only popups opened after this call, since the anchor is read when a popup is shown.
     */
    public void setRootView(View rootViewInActivity) {
        this.rootViewInActivity = rootViewInActivity;
    }

}
