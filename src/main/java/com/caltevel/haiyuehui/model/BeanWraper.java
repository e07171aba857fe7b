/*
 * Paged result wrapper: items holds one page, and the page total may arrive in any of three
 * fields.
 */
package com.caltevel.haiyuehui.model;

import java.util.List;

public class BeanWraper<T> {

    public int page_total; // 总页数
    public int total_page; // 总页数
    public int pageTotal; // 总页数
    public List<T> items;
    public int total_points;

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public int getTotalPage() {
        // The first positive value wins, in the order total_page, pageTotal, page_total; for
        // example 0, 5 and 9 gives 5.
        return total_page > 0 ? total_page : (pageTotal > 0 ? pageTotal : page_total);
    }
}
