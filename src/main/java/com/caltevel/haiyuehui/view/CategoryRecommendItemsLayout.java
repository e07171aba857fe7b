/*
 * Shows recommended goods three per page in a looping banner pager with a circle indicator.
 * showBannerViews splits the goods into OnePageLayout pages. Each page inflates one item per goods
 * entry, sized from the screen width, and reports taps as absolute list positions that call the
 * matching SpecialGoods.onClick. The first call creates a LoopBannerAdapter and wires the pager
 * and the indicator. Later calls replace the pages and keep the current index in range. startSroll
 * and stopSroll start and stop the automatic cycling, and onSingleTouch clicks the page view at
 * the pager's current index.
 */
package com.caltevel.haiyuehui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.develop.LogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.SpecialGoods;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.banner.BannerViewPager;
import com.caltevel.haiyuehui.view.banner.BaseViewPager;
import com.caltevel.haiyuehui.view.banner.LoopBannerAdapter;
import com.caltevel.haiyuehui.view.banner.LoopCirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CategoryRecommendItemsLayout extends LinearLayout implements BaseViewPager.OnSingleTouchListener {

    /**
     * Both constructors cast the context to Activity, so this view must be created inside an
     * Activity; goods clicks receive it.
     */
    private Activity mContext;

    private BannerViewPager mViewPager;
    private LoopCirclePageIndicator mPageIndicator;
    private LoopBannerAdapter mBannerAdater;
    /**
     * OnePageLayout reads entries by absolute index, so this list must be set before any page is
     * built; showBannerViews assigns it first.
     */
    List<SpecialGoods> mGoodss;

    public CategoryRecommendItemsLayout(Context context) {
        super(context);
        this.mContext = (Activity) context;
        init();
    }

    public CategoryRecommendItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = (Activity) context;
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(mContext).inflate(R.layout.layer_category_recommend, this);

        mViewPager = (BannerViewPager) findViewById(R.id.vp_ad_view_pager);
        mPageIndicator = (LoopCirclePageIndicator) findViewById(R.id.idc_ad_indicator);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean dataVisibility() {
        return getVisibility() == View.VISIBLE;
    }

    private void setPageAdapter(LoopBannerAdapter adapter) {
        mBannerAdater = adapter;
        mViewPager.setAdapter(mBannerAdater);
        // Loop mode is turned on before the current index is checked, since the check compares the
        // pager's index with the adapter's real count.
        mViewPager.setLoopMode(true, mBannerAdater.getOriginPosition());
        // If the saved index maps past the real page count, for example after the list shrinks
        // from 3 pages to 1, the pager resets to the origin; otherwise it jumps to the saved index
        // without animation.
        if (mBannerAdater.convertRealPosition(mViewPager.getAutoCurrentIndex()) >= mBannerAdater.getRealCount()) {
            mViewPager.resetAutoCurrentIndex(mBannerAdater.getOriginPosition());
        } else {
            mViewPager.setCurrentItem(mViewPager.getAutoCurrentIndex(), false);
        }
        mViewPager.setLoopPageIndicator(mPageIndicator, mBannerAdater.getRealCount());
        mPageIndicator.setViewPager(mViewPager);
    }

    /**
     * 设置指示计数器的显示
     */
    public void setIndicatorVisible(int visible) {
        mPageIndicator.setVisibility(visible);
    }

    /**
     * 显示广告区
     */
    private void showAdvertisementView() {
        findViewById(R.id.rlayout_advertisement).setVisibility(View.VISIBLE);
    }

    public void showBannerViews(final List<SpecialGoods> goodss) {
        this.mGoodss = goodss;
        List<View> views = null;
        if (goodss != null) {
            views = new ArrayList<View>(goodss.size());
            // The indicator's circles are turned off only when there is exactly one goods entry.
            if (goodss.size() == 1) {
                mPageIndicator.setNeedCircle(false);
            } else {
                mPageIndicator.setNeedCircle(true);
            }
        } else if (goodss == null || goodss.size() == 0) {
            return;
        }

        int pageCount;
        // Rounds up: 7 goods give 7 / 3 + 1 = 3 pages, and 6 goods give exactly 2.
        if (goodss.size() % 3 == 0) {
            pageCount = goodss.size() / 3;
        } else {
            pageCount = goodss.size() / 3 + 1;
        }
        for (int i = 0; i < pageCount; i++) {
            OnePageLayout page = new OnePageLayout(mContext);
            page.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            views.add(page);
            // The tag is the page's one-based place in views.
            page.setTag(views.size());
            page.setPage(i);
            // Only the last page takes the remainder: with 7 goods, pages 0 and 1 get 3 items each
            // and page 2 gets 1.
            if (i == pageCount - 1 && goodss.size() % 3 != 0) {
                page.addItems(goodss.size() % 3);
            } else {
                page.addItems(3);
            }
            page.setItemInOnePageListener(new ItemInOnePageListener() {
                @Override
                public void onItemClick(int position) {
                    // position is an index into the whole goods list, not into the page.
                    goodss.get(position).onClick(mContext);
                }
            });
        }
        if (mBannerAdater == null) {
            mBannerAdater = new LoopBannerAdapter(views);
            setPageAdapter(mBannerAdater);
        } else {
            // Later calls keep the existing adapter and only swap its pages, then repeat the index
            // check from setPageAdapter.
            mBannerAdater.setData(views);
            if (mBannerAdater.convertRealPosition(mViewPager
                    .getAutoCurrentIndex()) >= mBannerAdater.getRealCount()) {
                mViewPager.resetAutoCurrentIndex(mBannerAdater
                        .getOriginPosition());
            } else {
                mViewPager.setCurrentItem(mViewPager.getAutoCurrentIndex(), false);
            }
            mViewPager.setLoopPageIndicator(mPageIndicator,
                    mBannerAdater.getRealCount());
            mPageIndicator.notifyDataSetChanged();
        }
        // 显示广告区
        showAdvertisementView();
    }

    /**
     * 隐藏Banner
     */
    public void hideBanner() {
        // INVISIBLE keeps the area's space in the layout, unlike GONE.
        findViewById(R.id.rlayout_advertisement).setVisibility(View.INVISIBLE);
    }

    /**
     * 开始滚动
     */
    public void startSroll() {
        if (mViewPager != null)
            mViewPager.startCircleView();
    }

    /**
     * 停止滚动
     */
    public void stopSroll() {
        if (mViewPager != null)
            mViewPager.stopCircleView();
    }

    @Override
    public void onSingleTouch() {
        try {
            // callOnClick exists only from API 15; older versions use performClick instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                mBannerAdater.getItem(mViewPager.getCurrentItem()).performClick();
            } else {
                mBannerAdater.getItem(mViewPager.getCurrentItem()).callOnClick();
            }
        } catch (Exception e) {
            // Failures, such as a touch before any adapter exists, are only logged.
            LogUtil.w(e);
        }
    }

    /**
     * One pager page: a centred horizontal row of up to column goods items, each added through
     * obtainItem.
     */
    class OnePageLayout extends LinearLayout {

        LayoutInflater inflater;
        Context context;
        /**
         * showBannerViews splits goods with a fixed 3, and computeItemDimen also divides by 3, so
         * changing column alters only the subtracted margins.
         */
        private int column = 3;
        List<View> items = new ArrayList<View>();
        private int item_height;
        private int item_width;
        /**
         * Zero-based page index, which obtainItem uses to find its goods entry; setPage must run
         * before addItems, as it does in showBannerViews.
         */
        private int page = 0;
        private int pageWidth;

        public OnePageLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public OnePageLayout(Context context) {
            super(context);
            init(context);
        }

        public OnePageLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init(context);
        }

        private void init(Context context) {
            this.context = context;
            setGravity(Gravity.CENTER);
            inflater = LayoutInflater.from(context);
            // Runs during construction, so the item sizes are fixed before any item is added.
            computeItemDimen();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
        }

        public View obtainItem() {
            final View item = inflater.inflate(R.layout.item_category_recommend_goods, null);
            // The index is taken before the item joins items: on page 1 with 2 items already
            // present, it is 1 * 3 + 2 = 5.
            final SpecialGoods goods = mGoodss.get(page * column + items.size());
            final ImageView ivItem = (ImageView) item.findViewById(R.id.iv_new_arrival_pic);
            items.add(item);
            addView(item);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
            lp.height = item_height;
            lp.width = item_width;
            item.setLayoutParams(lp);
            // A null or empty gallery URL shows the default goods drawable instead of a network
            // image.
            if (goods.media_gallery != null && !goods.media_gallery.equals("")) {
                Image13Loader.getInstance().loadImage(goods.media_gallery, ivItem,
                        R.drawable.img_list_default, 0);
            } else {
                ivItem.setImageResource(R.drawable.defalut_good);
            }
            final TextView itemTv = (TextView) item.findViewById(R.id.tv_new_arrival_title);
            itemTv.setText(goods.attribute);

            // Logs the title's height after a 4 s delay, by which time layout has run.
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    LogUtil.d("textview height=" + itemTv.getHeight());
                }
            }, 4000);

            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is found again at click time: the second item of page 2 gives 2
                    // * 3 + 1 = 7.
                    int position = page * column + items.indexOf(item);
                    if (itemClickListener != null) itemClickListener.onItemClick(position);
                }
            });

            return item;
        }

        public void addItems(int count) {
            for (int i = 0; i < count; i++) {
                obtainItem();
            }
        }

        public void setColumn(int column) {
            this.column = column;
            computeItemDimen();
        }

        public void computeItemDimen() {
            int useWidth;
            // pageWidth is 0 by default, so the screen width is used.
            if (pageWidth == 0) {
                useWidth = ScreenUtil.WIDTH;
            } else {
                useWidth = pageWidth;
            }
            // The cast to int comes before the division by 3. If all_margin were 30 px on a 1080
            // px screen: (1080 - 90) / 3 = 330, and the height is 330 plus
            // recommend_goods_item_height.
            item_width = (int) (useWidth - column * getResources().getDimension(R.dimen.all_margin)) / 3;
            item_height = item_width + (int) getResources().getDimension(R.dimen.recommend_goods_item_height);
        }

        ItemInOnePageListener itemClickListener;

        public void setItemInOnePageListener(ItemInOnePageListener itemInOnePageListener) {
            this.itemClickListener = itemInOnePageListener;
        }

        public void setPage(int page) {
            this.page = page;
        }

    }

    /**
     * Receives the item's absolute index in the goods list passed to showBannerViews.
     */
    public interface ItemInOnePageListener {
        public void onItemClick(int position);
    }

}
