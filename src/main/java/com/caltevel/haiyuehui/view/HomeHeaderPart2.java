/*
 * A home-page header section with one grid, filled by initAllViews from the block list of a
 * HomeContent. Each call replaces the stored content and rebuilds the grid's adapter.
 */
package com.caltevel.haiyuehui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.CategoryRecommedAdapter;
import com.caltevel.haiyuehui.model.Category;
import com.caltevel.haiyuehui.model.HomeContent;

import java.util.List;

public class HomeHeaderPart2 extends LinearLayout {

    private Context context;
    HomeContent data;
    private GridViewInScrollView mGvCategoryRecommend;
    private CategoryRecommedAdapter mCategoryRecommedAdapter;

    public HomeHeaderPart2(Context context) {
        super(context);
        init(context);
    }

    public HomeHeaderPart2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeHeaderPart2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout is inflated into this view, so findViewById on it finds the grid directly.
     */
    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.layout_home_header_part2, this);

        mGvCategoryRecommend = (GridViewInScrollView) findViewById(R.id.gv_brand_recommend);
    }

    public void initAllViews(HomeContent data) {
        this.data = data;
        doBrandRecommendBuz();
    }

    /**
     * Null content hides the grid. Otherwise every call creates a fresh CategoryRecommedAdapter,
     * which replaces any earlier one and receives data.block as it is. The grid is made visible
     * even when that list is empty.
     */
    public void doBrandRecommendBuz() {
        if (data == null) {
            mGvCategoryRecommend.setVisibility(View.GONE);
        } else {
            mGvCategoryRecommend.setVisibility(View.VISIBLE);

            List<Category> list = data.block;

            mCategoryRecommedAdapter = new CategoryRecommedAdapter(context);
            mGvCategoryRecommend.setAdapter(mCategoryRecommedAdapter);
            mCategoryRecommedAdapter.setList(list);
            mCategoryRecommedAdapter.notifyDataSetChanged();
        }
    }
}
