/*
 * Shows a looping banner of goods, three to a page, where each item has a picture and a title, and
 * products also get a price and a favourite toggle. showBannerViews splits the list into
 * OnePageLayout pages, gives them to a LoopBannerAdapter and wires up the page indicator. The list
 * is kept in mGoodss, and each page reads its items from it at page * column + slot. A tap on an
 * item maps back to its index in the full list and calls that goods' onClick, while a tap on the
 * favourite text goes to doCollect, which posts the change and updates the text and the goods'
 * favorites flag when the reply succeeds. startSroll and stopSroll drive auto scrolling, and
 * onSingleTouch forwards a pager tap to the current page.
 */
package com.caltevel.haiyuehui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CustomToast;
import com.caltevel.haiyuehui.model.SpecialGoods;
import com.caltevel.haiyuehui.ui.UserLoginActivity;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.banner.BannerViewPager;
import com.caltevel.haiyuehui.view.banner.BaseViewPager;
import com.caltevel.haiyuehui.view.banner.LoopBannerAdapter;
import com.caltevel.haiyuehui.view.banner.LoopCirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告轮播自定义布局类，每页展示三个商品
 */
public class NewArrivalLayout extends LinearLayout implements BaseViewPager.OnSingleTouchListener {
    private BannerViewPager mViewPager;
    private LoopBannerAdapter mBannerAdater;
    /**
     * Both constructors cast the given context to Activity, so this view can only be created from
     * an Activity; it is used to inflate, start activities and send broadcasts.
     */
    private Activity mContext;
    private LoopCirclePageIndicator mPageIndicator;
    /**
     * Goods from the last showBannerViews call; OnePageLayout.obtainItem reads from it, so it must
     * be set before any page adds items.
     */
    List<SpecialGoods> mGoodss;

    public NewArrivalLayout(Context context) {
        super(context);
        mContext = (Activity) context;
        init();
    }

    public NewArrivalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflating with this view as root attaches the layout's views here, so the findViewById
        // calls below can reach the pager and indicator.
        LayoutInflater.from(mContext).inflate(R.layout.layer_new_arrival, this);
        mViewPager = (BannerViewPager) findViewById(R.id.vp_ad_view_pager);
        mPageIndicator = (LoopCirclePageIndicator) findViewById(R.id.idc_ad_indicator);
    }

    /**
     * 判断数据岛显示
     */
    private boolean dataVisibility() {
        return getVisibility() == VISIBLE;
    }

    private void setPageAdapter(LoopBannerAdapter pgAdapter) {
        mBannerAdater = pgAdapter;
        mViewPager.setAdapter(mBannerAdater);
        // Loop mode starts at the adapter's origin position; if the remembered auto-scroll index
        // maps past the real page count, it is reset to that origin, otherwise the pager jumps
        // there without animation.
        mViewPager.setLoopMode(true, mBannerAdater.getOriginPosition());
        if (mBannerAdater.convertRealPosition(mViewPager.getAutoCurrentIndex()) >= mBannerAdater.getRealCount()) {
            mViewPager.resetAutoCurrentIndex(mBannerAdater.getOriginPosition());
        } else {
            mViewPager.setCurrentItem(mViewPager.getAutoCurrentIndex(), false);
        }
        // The indicator gets the real page count, not the looped count, and is then bound to the
        // pager.
        mViewPager.setLoopPageIndicator(mPageIndicator, mBannerAdater.getRealCount());
        mPageIndicator.setViewPager(mViewPager);
    }

    public void setIndicatorVisible(int visible) {
        mPageIndicator.setVisibility(visible);
    }

    private void showAdvertisementView() {
        findViewById(R.id.rlayout_advertisement).setVisibility(View.VISIBLE);
    }

    /**
     * Builds one page per three goods and shows them in the looping pager; a null list returns
     * with nothing changed. Example: 7 goods gives 7 % 3 = 1, so count = 7 / 3 + 1 = 3 pages
     * holding 3, 3 and 1 items. The first call creates the adapter, and later calls replace its
     * data and keep the current position while it is still in range.
     */
    public void showBannerViews(List<SpecialGoods> goodss) {
        mGoodss = goodss;
        List<View> views = null;
        if (goodss != null) {
            views = new ArrayList<View>(goodss.size());
            // A single goods hides the indicator circles.
            if (goodss.size() == 1) {
                mPageIndicator.setNeedCircle(false);
            } else {
                mPageIndicator.setNeedCircle(true);
            }
        } else {
            if (goodss == null || goodss.size() == 0) {
                return;
            }
        }
        int count = 0;
        if (goodss.size() % 3 == 0) {
            count = goodss.size() / 3;
        } else {
            count = (goodss.size() / 3) + 1;
        }
        for (int i = 0; i < count; i++) {
            OnePageLayout page = new OnePageLayout(mContext);
            page.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            views.add(page);
            // The tag is the page's one-based position in views, since it is read right after the
            // add.
            page.setTag(views.size());
            // setPage must run before addItems, because each added item picks its goods at page *
            // 3 + slot.
            page.setPage(i);
            // Only the last page can hold fewer than three items, namely size % 3.
            if (i == count - 1 && goodss.size() % 3 != 0) {
                page.addItems(goodss.size() % 3);
            } else {
                page.addItems(3);
            }
            page.setItemInOnePageListener(new ItemInOnePageListener() {

                @Override
                public void onItemClick(int pos) {
                    // pos is the index in the whole list, worked out by the page from its number
                    // and the item's slot.
                    goodss.get(pos).onClick(mContext);
                }
            });
        }
        if (mBannerAdater == null) {
            mBannerAdater = new LoopBannerAdapter(views);
            setPageAdapter(mBannerAdater);
        } else {
            // Old pager children are removed before the adapter gets the new pages; the position
            // check after it matches setPageAdapter.
            mViewPager.removeAllViews();
            mBannerAdater.setData(views);
            if (mBannerAdater.convertRealPosition(mViewPager.getAutoCurrentIndex()) >= mBannerAdater.getRealCount()) {
                mViewPager.resetAutoCurrentIndex(mBannerAdater.getOriginPosition());
            } else {
                mViewPager.setCurrentItem(mViewPager.getAutoCurrentIndex(), false);
            }
            mViewPager.setLoopPageIndicator(mPageIndicator, mBannerAdater.getRealCount());
            mPageIndicator.notifyDataSetChanged();
        }
        // The banner block is made visible after pages are built, which undoes hideBanner.
        showAdvertisementView();
    }

    /**
     * 隐藏这个广告轮播方块
     */
    public void hideBanner() {
        // INVISIBLE keeps the block's space in the layout.
        findViewById(R.id.rlayout_advertisement).setVisibility(View.INVISIBLE);
    }

    /**
     * 开始轮播
     */
    public void startSroll() {
        if (mViewPager != null) {
            mViewPager.startCircleView();
        }
    }

    /**
     * 停止轮播
     */
    public void stopSroll() {
        if (mViewPager != null) {
            mViewPager.stopCircleView();
        }
    }

    /**
     * 接口实现 当点击时的点击事件
     */
    @SuppressLint("NewApi")
    @Override
    public void onSingleTouch() {
        try {
            // callOnClick exists only from API level 15, so older systems use performClick on the
            // current page instead. Any exception, such as having no adapter yet, is logged and
            // dropped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                mBannerAdater.getItem(mViewPager.getCurrentItem()).performClick();

            } else {
                mBannerAdater.getItem(mViewPager.getCurrentItem()).callOnClick();
            }
        } catch (Exception e) {
            LogUtil.w(e);
        }
    }

    /**
     * One banner page: a centred horizontal row of items filled from the outer mGoodss, starting
     * at index page * column.
     */
    class OnePageLayout extends LinearLayout {
        Context context;
        ItemInOnePageListener itemClickListener;
        /**
         * Used both to index into mGoodss and in the gap term of the item width.
         */
        private int column = 3;
        List<View> items = new ArrayList<View>();
        LayoutInflater inflater;
        /**
         * Zero until the first measure, which makes computeItemDimen fall back to the screen
         * width.
         */
        private int pageWidth;
        private int item_width;
        private int item_height;
        private int page = 0;

        public OnePageLayout(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init(context);
        }

        public OnePageLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public OnePageLayout(Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            this.context = context;
            setGravity(Gravity.CENTER);
            inflater = LayoutInflater.from(context);
            computeItemDimen();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The measured width replaces the fallback. Items created after this use the new
            // item_width, but items already added keep the width they got when created.
            pageWidth = MeasureSpec.getSize(widthMeasureSpec);
            computeItemDimen();
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
        }

        public View obtainItem() {
            final View item = inflater.inflate(R.layout.item_new_arrival, null);
            // The goods index is page * column plus the number of items added so far; with column
            // 3, the first item on page 2 reads index 6.
            final SpecialGoods goods = mGoodss.get(page * column + items.size());
            items.add(item);
            // addView must come before getLayoutParams below: the item was inflated without a
            // parent, so it has no params until addView gives it LinearLayout defaults, and that
            // is why the cast works.
            addView(item);
            Image13Loader.getInstance().loadImage(goods.media_gallery, (ImageView) item.findViewById(R.id.iv_new_arrival_pic1), R.drawable.img_list_default, 0);
            ((TextView) item.findViewById(R.id.tv_new_arrival_title1)).setText(goods.attribute);
            final TextView collectTv = (TextView) item.findViewById(R.id.tv_new_arrival_collect1);
            final TextView priceTv = (TextView) item.findViewById(R.id.tv_new_arrival_price1);
            // Only goods whose relation_type is product show the price and favourite text; others
            // hide both but keep their space.
            if ("product".equals(goods.relation_type)) {
                priceTv.setText("¥" + goods.goods_price);
                priceTv.setVisibility(View.VISIBLE);
                collectTv.setVisibility(View.VISIBLE);
                if (goods.favorites) {
                    collectTv.setText("已收藏");
                } else {
                    collectTv.setText("收藏");
                }
            } else {
                priceTv.setVisibility(View.INVISIBLE);
                collectTv.setVisibility(View.INVISIBLE);
            }

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) item.getLayoutParams();
            lp.width = item_width;
            item.setLayoutParams(lp);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The slot is looked up at click time from items, which gives the same page *
                    // column + slot index used to pick the goods.
                    int indexInPage = items.indexOf(item);
                    int sourceIndex = page * column + indexInPage;

                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(sourceIndex);
                    }
                }
            });
            collectTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The favorites flag is read at click time, so after a successful toggle the
                    // next click sends the opposite request.
                    doCollect(goods, collectTv, goods.favorites);
                }
            });

            return item;
        }

        /**
         * Items are appended, so each call continues the slot numbering from items.size().
         */
        public void addItems(int itemCount) {
            for (int i = 0; i < itemCount; i++) {
                obtainItem();
            }
        }

        public void setColumn(int column) {
            this.column = column;
            computeItemDimen();
        }

        public void computeItemDimen() {
            int pageWidth = this.pageWidth == 0 ? ScreenUtil.WIDTH : this.pageWidth;
            // Subtracts column gaps of coner_size each, then divides by 3. Example: width 1080, a
            // 10 px dimension and column 3 give (1080 - 30) / 3 = 350; item_height is set to the
            // same value.
            item_width = (int) (pageWidth - column * getResources().getDimension(R.dimen.coner_size)) / 3;
            item_height = item_width;
        }

        public void setItemInOnePageListener(ItemInOnePageListener l) {
            itemClickListener = l;
        }

        public void setPage(int page) {
            this.page = page;
        }
    }

    /**
     * Receives the index of a tapped item in the full goods list.
     */
    public interface ItemInOnePageListener {
        void onItemClick(int pos);
    }

    /**
     * Toggles the goods' favourite state on the server. A user who is not logged in is sent to the
     * login screen and no request is made. isCollect is the state before the click: true posts
     * fav_id and type to the delete URL, false posts goods_id to the add URL.
     */
    private void doCollect(final SpecialGoods goods, final TextView tView, final boolean isCollect) {
        if (!AppStatic.getInstance().isLogin) {
            mContext.startActivity(new Intent(mContext, UserLoginActivity.class));
        } else {

            HttpRequester requester = new HttpRequester();
            String urString = AppUrls.getInstance().URL_COLLECTION_GOODS;
            if (isCollect) {
                urString = AppUrls.getInstance().URL_COLLECTION_DELETE;
                requester.mParams.put("fav_id", goods.goods_id);
                requester.mParams.put("type", "goods");
            } else {
                requester.mParams.put("goods_id", goods.goods_id);
            }
            NetworkWorker.getInstance().post(urString, new NetworkWorker.ICallback() {

                @Override
                public void onResponse(int code, String json) {
                    try {
                        JSONObject object = new JSONObject(json);
                        // Status 0 flips the local flag and text to the new state.
                        if (object != null && object.getString("status").equals("0")) {
                            if (isCollect) {
                                tView.setText("收藏");
                                goods.favorites = false;
                            } else {
                                goods.favorites = true;
                                tView.setText("已收藏");
                            }
                        } else if (object != null && object.getString("status").equals("2065")) {
                            CustomToast.showToast(mContext, "您的账号在其他地方登录，您已被迫下线,请重新登录", 2000);
                            AppStatic.goodBusNum = 0;
                            Intent intentB = new Intent("GoodBusNum");
                            intentB.putExtra("gsNum", "gsNum");
                            mContext.sendBroadcast(intentB);
                            AppStatic.getInstance().isLogin = false;
                            PreferencesUtils.putBoolean("isLogin", false);
                            Intent intent = new Intent(mContext, UserLoginActivity.class);
                            intent.putExtra("loginType", 1);
                            mContext.startActivity(intent);
                        } else {
                            // Any other status shows the server's message for 1500 ms.
                            CustomToast.showToast(mContext, object == null ? "收藏失败" : object.getString("message"), 1500);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, requester);
        }
    }
}
