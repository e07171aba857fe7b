/*
 * Header for a store's home page: a banner of store pictures above a horizontal row of recommended
 * goods. init inflates the layout and wires taps in the row to open the matching goods' detail
 * page. initAllViews stores the StoreDetail and then fills the banner and the row; it must run
 * before any tap, because the tap handler reads data.
 */
package com.caltevel.haiyuehui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.StoreDetail;
import com.caltevel.haiyuehui.ui.GoodDetailActivity;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.banner.AutoScollBanner;

import java.util.List;

public class ShopHomeHeader extends LinearLayout {
    private Context context;
    private AutoScollBanner mBannerView;
    private RecommendScrollLayout mScrollLayout;
    private StoreDetail data;

    public ShopHomeHeader(Context context) {
        super(context);
        init(context);
    }

    public ShopHomeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShopHomeHeader(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_header_shop_home, this);
        mBannerView = (AutoScollBanner) findViewById(R.id.auto_banner);
        // Full width, with its height taken from the banner_height_size dimension.
        mBannerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, context.getResources()
                .getDimensionPixelSize(R.dimen.banner_height_size)));
        mScrollLayout = (RecommendScrollLayout) findViewById(R.id.layout_goods_recommend);
        mScrollLayout.setOnItemListener(new RecommendScrollLayout.OnItemListener() {
            
            @Override
            public void onItemClick(View item, int position) {
                // position is the child's index in the scroll row, which matches the list index
                // because doRecommendBuz adds one child per goods in list order.
                GoodDetailActivity.invoke(getContext(), data.recommended_goods_list.get(position));
            }
        });
    }

    public void initAllViews(StoreDetail data) {
        this.data = data;
        doBannerBuz();
        doRecommendBuz();
    }

    private void doBannerBuz() {
        // Passes the store's banner list from store_info straight to the auto-scrolling banner.
        mBannerView.showUrlPicViews(data.store_info.getStore_banner());
    }

    private void doRecommendBuz() {
        List<GoodInfo> goodss = data.recommended_goods_list;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Views are appended to the scroll layout's content group and earlier ones are not
        // removed, so each call adds another full set.
        ViewGroup content = (ViewGroup) mScrollLayout.getChildAt(0);

        for (int i = 0; i < goodss.size(); i++) {
            // Reuses the new-arrival item layout but fills only the picture (thumb_image) and
            // title (goods_name); sizing is left to RecommendScrollLayout.onMeasure.
            View v = inflater.inflate(R.layout.item_new_arrival, null);
            content.addView(v);
            ImageView iv = (ImageView) v.findViewById(R.id.iv_new_arrival_pic1);
            TextView tv = (TextView) v.findViewById(R.id.tv_new_arrival_title1);
            Image13Loader.getInstance().loadImageFade(goodss.get(i).thumb_image, iv);
            tv.setText(goodss.get(i).goods_name);
        }
    }
}
