/*
 * Stacks a BannerViewPager with a LoopCirclePageIndicator along its bottom edge. Both public show
 * methods turn their data into centre-cropped image pages loaded through the shared loader and
 * pass them to showViews. showViews creates the adapter once and reuses it, moves the pager to the
 * adapter's origin page and binds the indicator. Auto-advance runs only between startSroll and
 * stopSroll.
 */
package com.caltevel.haiyuehui.view.banner;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.caltevel.haiyuehui.listener.BannerOnClickListener;
import com.caltevel.haiyuehui.model.Banner;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动循环滚动的 banner：图片页 + 圆点指示器
 */
public class AutoScollBanner extends FrameLayout {
    private BannerViewPager mViewPager;
    private LoopCirclePageIndicator mPageIndicator;
    private LoopBannerAdapter mAdapter;

    public AutoScollBanner(Context context) {
        this(context, null);
    }

    public AutoScollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new BannerViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPageIndicator = new LoopCirclePageIndicator(context);
        addView(mPageIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** 首页 banner，点击按类型跳转 */
    public void showBannerViews(List<Banner> banners) {
        // A null list leaves the current pages in place.
        if (banners == null) {
            return;
        }
        List<View> views = new ArrayList<View>(banners.size());
        for (Banner banner : banners) {
            ImageView iv = createPage(banner.media_gallery);
            // The click handler needs an Activity, so pages built with any other context are not
            // clickable.
            if (getContext() instanceof Activity) {
                iv.setOnClickListener(new BannerOnClickListener((Activity) getContext(), banner));
            }
            views.add(iv);
        }
        showViews(views);
    }

    /** 只显示图片（商品图、店铺 banner） */
    public void showUrlPicViews(List<String> urls) {
        if (urls == null) {
            return;
        }
        List<View> views = new ArrayList<View>(urls.size());
        for (String url : urls) {
            views.add(createPage(url));
        }
        showViews(views);
    }

    private ImageView createPage(String url) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Image13Loader.getInstance().loadImageFade(url, iv);
        return iv;
    }

    private void showViews(List<View> views) {
        // The indicator is told to loop only for more than one page, which is also when the
        // adapter multiplies its count.
        mPageIndicator.setNeedCircle(views.size() > 1);
        if (mAdapter == null) {
            mAdapter = new LoopBannerAdapter(views);
            mViewPager.setAdapter(mAdapter);
        } else {
            // Later calls detach the old pages before swapping data. Because the adapter returns
            // POSITION_NONE, the pager rebuilds every page.
            mViewPager.removeAllViews();
            mAdapter.setData(views);
        }
        // Runs after the adapter is attached, since ViewPager ignores setCurrentItem without one.
        // With three banners the origin is 1500, which maps to the first banner.
        mViewPager.setLoopMode(true, mAdapter.getOriginPosition());
        mViewPager.resetAutoCurrentIndex(mAdapter.getOriginPosition());
        mViewPager.setLoopPageIndicator(mPageIndicator, mAdapter.getRealCount());
        mPageIndicator.setViewPager(mViewPager);
    }

    public void startSroll() {
        // Starts or restarts the 3-second auto-advance.
        mViewPager.startCircleView();
    }

    public void stopSroll() {
        mViewPager.stopCircleView();
    }
}
