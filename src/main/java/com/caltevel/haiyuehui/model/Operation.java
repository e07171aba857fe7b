/*
 * Represents one navigation entry and turns a tap on it into a screen change. onClick chooses the
 * target by comparing relation_type with fixed strings, calling equals on the literal, so a null
 * or unknown relation_type matches nothing and the tap is ignored. Most branches pass entity_id as
 * the target, but the keyword branch passes attribute instead. The register and login branches
 * read the shared login flag from AppStatic and also depend on what kind of Context was passed.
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

public class Operation {
    public String attribute;
    public String entity_id;//: 相关ID（商品ID/分类ID/文章ID/品牌ID）
    public String relation_type;//: 关联类型(相关文章/相关商品/分类页/专题页/品牌页)
    public String module_index;//: 模块显示位置
    public String module_label;//: 模块标题，应用于显示类型为方块布局的时候
    public String banner;
    public String range_of;//: 显示位置(0为首页,1为商品页)
    public String media_gallery;

    public void onClick(Context context){
        //商品
        if("product".equals(relation_type)){
            GoodDetailActivity.invoke(context,entity_id);
        }
        //分类
        else if("category".equals(relation_type)){
            CategoryListActivity.invoke(context,CategoryListActivity.FROM_CATEGORY,"",entity_id,"",false);
        }
        //关键字
        else if("keyword".equals(relation_type)){
            // Passes attribute, not entity_id, as the search text, with FROM_SEARCH_ALL as the
            // source.
            CategoryListActivity.invoke(context,CategoryListActivity.FROM_SEARCH_ALL,attribute,"","",false);
        }
        //文章
        else if("article".equals(relation_type)){
            // The article, theme, activity and url branches all make this same call with
            // entity_id, so those four types differ only in their relation_type string.
            CommonWebActivity.invoke(context,entity_id);
        }
        //品牌
        else if("brand".equals(relation_type)){
            // Uses the three-argument overload of CategoryListActivity.invoke, unlike the category
            // and keyword branches.
            CategoryListActivity.invoke(context,CategoryListActivity.FROM_BRAND,entity_id);
        }
        //相关专题
        else if("theme".equals(relation_type)){
            CommonWebActivity.invoke(context,entity_id);
        }
        //活动
    else if("activity".equals(relation_type)){
            CommonWebActivity.invoke(context,entity_id);
        }
        //注册
        else if("register".equals(relation_type)){
            // When logged in, the switch to TAB5 happens only if context is a MainActivity; from
            // any other context the tap does nothing. When logged out, any Activity opens
            // registration, while a non-Activity context is ignored, because the call needs an
            // Activity.
            if(AppStatic.getInstance().isLogin){
                if(context instanceof MainActivity){
                    ((MainActivity)context).checkToFragment(MainActivity.TAB5);
                }
            }else{
                if(context instanceof Activity){
                    RegisterActivityV2.invoke((Activity)context);
                }
            }
        }else if("login".equals(relation_type)){
            // Follows the same pattern as the register branch, except that a logged-out user is
            // sent to UserLoginActivity.
            if(AppStatic.getInstance().isLogin){
                if(context instanceof  MainActivity){
                    ((MainActivity)context).checkToFragment(MainActivity.TAB5);
                }
            }else {
                if(context instanceof Activity){
                    UserLoginActivity.invoke((Activity)context);
                }
            }
        }
        //URL
        else if("url".equals(relation_type)){
            CommonWebActivity.invoke(context,entity_id);
        }
    }
}
