/*
 * Describes one promoted item or banner and turns a tap on it into navigation. onClick picks a
 * target screen from relation_type and passes entity_id for most kinds, or attribute for a keyword
 * search. For login and register it also checks the shared login flag in AppStatic. The other
 * public fields are plain data that onClick does not read.
 */
package com.caltevel.haiyuehui.model;

import android.app.Activity;
import android.content.Context;

import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.ui.CategoryListActivity;
import com.caltevel.haiyuehui.ui.CommonWebActivity;
import com.caltevel.haiyuehui.ui.GoodDetailActivity;
import com.caltevel.haiyuehui.ui.MainActivity;
import com.caltevel.haiyuehui.ui.RegisterActivityV2;
import com.caltevel.haiyuehui.ui.UserLoginActivity;

public class SpecialGoods {
    public String module_index;
    public String goods_id;
    public String goods_name;
    public String goods_jingle;
    public String media_gallery;
    public String goods_commonid;
    public String goods_image;
    public String goods_price;
    public String goods_marketprice;
    public String entity_id;
    public String attribute;
    public String relation_type;
    public String banner;
    public boolean favorites;
    public String productNo;

    public Img_Icon other_icon;
    public Img_Icon act_cover_info;

    /**
     * Non-static inner class, so each Img_Icon belongs to an enclosing SpecialGoods; image is a
     * string while image_address is an int.
     */
    public class Img_Icon {
        public String image;
        public int image_address;
    }

    /**
     * 点击响应入口
     *
     * @param context
     */
    public void onClick(Context context) {
        // Putting the literal first means a null relation_type matches no branch and does not
        // throw; an unknown value also falls through, so the tap does nothing.
        if ("product".equals(relation_type)) {
            GoodDetailActivity.invoke(context, entity_id);
        } else if ("category".equals(relation_type)) {
            CategoryListActivity.invoke(context, CategoryListActivity.FROM_CATEGORY, "", entity_id, "", false);
        } else if ("keyword".equals(relation_type)) {
            // Keyword search passes attribute, not entity_id, as the search text.
            CategoryListActivity.invoke(context, CategoryListActivity.FROM_SEARCH_ALL, attribute, "", "", false);
        } else if ("article".equals(relation_type)) {
            // article, theme, activity and url all open the same web screen with entity_id.
            CommonWebActivity.invoke(context, entity_id);
        } else if ("brand".equals(relation_type)) {
            CategoryListActivity.invoke(context, CategoryListActivity.FROM_BRAND, entity_id);
        } else if ("theme".equals(relation_type)) {
            CommonWebActivity.invoke(context, entity_id);
        } else if ("activity".equals(relation_type)) {
            CommonWebActivity.invoke(context, entity_id);
        } else if ("register".equals(relation_type)) {
            // When logged in, only a MainActivity context reacts, by switching to TAB5; from any
            // other context the tap is ignored. When logged out, a non-Activity context such as an
            // application Context also does nothing, because the register screen needs an
            // Activity.
            if (AppStatic.getInstance().isLogin) {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).checkToFragment(MainActivity.TAB5);
                }
            } else {
                if (context instanceof Activity) {
                    RegisterActivityV2.invoke((Activity) context);
                }
            }
        } else if ("login".equals(relation_type)) {
            // Same login check as register, but a logged-out user is sent to the login screen
            // instead.
            if (AppStatic.getInstance().isLogin) {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).checkToFragment(MainActivity.TAB5);
                }
            } else {
                if (context instanceof Activity) {
                    UserLoginActivity.invoke((Activity) context);
                }
            }
        } else if ("url".equals(relation_type)) {
            CommonWebActivity.invoke(context, entity_id);
        }

    }


}
