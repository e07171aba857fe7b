/*
 * Turns a click on a banner into navigation: onClick reads the banner's relation_type and opens
 * the matching page, passing entity_id or attribute as the target. The page to start from is the
 * Activity given to a constructor. When none was given, it is the Activity that hosts the clicked
 * view, found on the first click and then kept in mContext. The login state held by AppStatic
 * decides where the register and login types lead.
 */
package com.caltevel.haiyuehui.listener;

import android.app.Activity;
import android.view.View;

import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.model.Banner;
import com.caltevel.haiyuehui.ui.CategoryListActivity;
import com.caltevel.haiyuehui.ui.CommonWebActivity;
import com.caltevel.haiyuehui.ui.GoodDetailActivity;
import com.caltevel.haiyuehui.ui.MainActivity;
import com.caltevel.haiyuehui.ui.RegisterActivityV2;
import com.caltevel.haiyuehui.ui.UserLoginActivity;

/**
 * banner专用点击事件
 */
public class BannerOnClickListener implements View.OnClickListener {

    private Banner mBanner;
    private Activity mContext;
    private String mAnalsKey;
    private int mSourceFrom;
    private int index=-1;

    public BannerOnClickListener(Activity context, Banner banner) {
        super();
        mBanner = banner;
        mContext = context;
    }

    /**
     * Leaves mContext null, so onClick takes the page from the clicked view.
     */
    public BannerOnClickListener(Banner banner, String analsKey, int sourceFrom) {
        super();
        mBanner = banner;
        mAnalsKey = analsKey;
        mSourceFrom = sourceFrom;
    }

    public BannerOnClickListener(Activity context, Banner banner, String analsKey, int sourceFrom) {
        this(context, banner);
        mAnalsKey = analsKey;
        mSourceFrom = sourceFrom;
    }

    @Override
    public void onClick(View v) {
        // The view's context is cast to Activity, so a view whose context is not an Activity
        // throws ClassCastException here; once set, the same Activity serves later clicks.
        if (mContext == null) {
            // 未传入页面时，用被点击的view所在的页面
            mContext = (Activity) v.getContext();
        }
        // A null banner makes the click do nothing. Each type is tested with equals on the
        // literal, so a null relation_type matches no branch, and a type not listed also does
        // nothing.
        if (mBanner != null) {
            if ("product".equals(mBanner.relation_type)) {
                GoodDetailActivity.invoke(mContext, mBanner.entity_id);
            } else if ("category".equals(mBanner.relation_type)) {
                CategoryListActivity.invoke(mContext, CategoryListActivity.FROM_CATEGORY, "", mBanner.entity_id, "", false);
            } else if ("keyword".equals(mBanner.relation_type)) {
                // Keyword banners search by the attribute field rather than entity_id; the other
                // string arguments are empty.
                CategoryListActivity.invoke(mContext, CategoryListActivity.FROM_SEARCH_ALL, mBanner.attribute, "", "", false);
            } else if ("article".equals(mBanner.relation_type)) {
                // article, theme and activity all open entity_id in the in-app web page with the
                // same empty second argument.
                CommonWebActivity.invoke(mContext, mBanner.entity_id, "");
            } else if ("brand".equals(mBanner.relation_type)) {
                CategoryListActivity.invoke(mContext, CategoryListActivity.FROM_BRAND, mBanner.entity_id);
            } else if ("theme".equals(mBanner.relation_type)) {
                CommonWebActivity.invoke(mContext, mBanner.entity_id, "");
            }else if ("activity".equals(mBanner.relation_type)) {
                CommonWebActivity.invoke(mContext, mBanner.entity_id, "");
            }else if( "register".equals(mBanner.relation_type)){
                // A logged-in user is sent to TAB5 only when the page is MainActivity; from any
                // other page the click does nothing. A logged-out user gets the registration page.
                if (AppStatic.getInstance().isLogin) {
                    if(mContext instanceof MainActivity){
                        ((MainActivity)mContext).checkToFragment(MainActivity.TAB5);
                    }
                } else {
                    RegisterActivityV2.invoke(mContext);
                }
            }else if( "login".equals(mBanner.relation_type)){
                // Same rule as register, but a logged-out user gets the login page.
                if (AppStatic.getInstance().isLogin) {
                    if(mContext instanceof MainActivity){
                        ((MainActivity)mContext).checkToFragment(MainActivity.TAB5);
                    }
                } else {
                    UserLoginActivity.invoke(mContext);
                }
            }else if("url".equals(mBanner.relation_type)){
                // Unlike article and theme, the url type uses the two-argument invoke with
                // entity_id.
                CommonWebActivity.invoke(mContext, mBanner.entity_id);
            }
        }
    }
}
