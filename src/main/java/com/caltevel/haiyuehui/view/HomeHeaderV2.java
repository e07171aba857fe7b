/*
 * The home-page top header: an auto-scrolling banner sized from the screen width, and a grid of
 * operation entries. Both are filled by initAllViews from one HomeContent. initAllViews needs
 * non-null content, because the banner step reads screen_items before the grid step's null check
 * runs.
 */
package com.caltevel.haiyuehui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.core.framework.app.devInfo.ScreenUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.AppLabelsAdapter;
import com.caltevel.haiyuehui.adapter.OperationAdapter;
import com.caltevel.haiyuehui.model.HomeContent;
import com.caltevel.haiyuehui.model.Operation;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.view.banner.AutoScollBanner;

import java.util.List;

public class HomeHeaderV2 extends LinearLayout {
    private Context context;
    private AutoScollBanner mBannerView;
    private GridViewInScrollView mGvOperation;
    private OperationAdapter mOperationAdapter;
    private AppLabelsAdapter mAppLabelsAdapter;

    HomeContent data;

    public HomeHeaderV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public HomeHeaderV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeHeaderV2(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_header, this);

        mBannerView = (AutoScollBanner) findViewById(R.id.auto_banner);
        mGvOperation = (GridViewInScrollView) findViewById(R.id.gv_operation);

        // Banner height is 0.734 of ScreenUtil.WIDTH, truncated by the int cast: a WIDTH of 1080
        // gives 792.72, stored as 792. Writing to the existing params works because the inflated
        // banner already has params from its parent.
        mBannerView.getLayoutParams().height = (int) (ScreenUtil.WIDTH * 0.734);
    }

    public void initAllViews(HomeContent data) {
        this.data = data;
        doBannerBuz();
        doOperationBuz();
        // Called after both parts are filled, so the header is measured again with the new banner
        // and grid contents.
        requestLayout();
    }

    private void doBannerBuz() {
        mBannerView.showBannerViews(data.screen_items);
        mBannerView.startSroll();
    }

    /**
     * The grid is hidden when the content is null or AppUtil.isEmpty reports navigation empty.
     * Otherwise each call creates a new OperationAdapter that replaces any earlier one.
     */
    private void doOperationBuz() {
        if (data == null || AppUtil.isEmpty(data.navigation)) {
            mGvOperation.setVisibility(View.GONE);
        } else {
            mGvOperation.setVisibility(View.VISIBLE);

            List<Operation> list = data.navigation;

            mOperationAdapter = new OperationAdapter(context);
            mGvOperation.setAdapter(mOperationAdapter);
            mOperationAdapter.setList(list);
            mOperationAdapter.notifyDataSetChanged();
        }
    }
}
