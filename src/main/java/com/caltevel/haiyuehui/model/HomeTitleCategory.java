/*
 * Adds relation fields to CategoryInfo, plus a click handler that opens a category list. onClick
 * compares relation_type with string literals: category opens the list for the category in
 * entity_id, label opens the label variant with entity_id, and product or any other value,
 * including null, does nothing.
 */
package com.caltevel.haiyuehui.model;

import android.content.Context;

import com.caltevel.haiyuehui.ui.CategoryListActivity;

public class HomeTitleCategory extends CategoryInfo {
    public String is_affiliate;//: 销售关联(1-有效；0-无效)
    public String is_discount;//: 是否折扣(1-有效；0-无效)
    public String relation_type;//: 关联类型(网址-url/相关文章-article/相关专题-activity)
    public String entity_id;//: 相关ID（商品ID/分类ID/分类下某品牌的ID/文章ID/URL地址）
    public String attribute;

    public void onClick(Context context){
        if("product".equals(relation_type)){
            // 商品类型不做跳转
        }else if("category".equals(relation_type)){
            CategoryListActivity.invoke(context, CategoryListActivity.FROM_CATEGORY, "", entity_id, "", false);
        }else if ("label".equals(relation_type)){
            CategoryListActivity.invokeForLabel(context, CategoryListActivity.FROM_CATEGORY, entity_id);
        }
    }
}
