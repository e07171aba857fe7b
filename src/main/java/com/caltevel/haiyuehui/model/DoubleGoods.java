/*
 * Groups a goods list into rows of two for side-by-side display, with a null right side in the
 * last row when the count is odd.
 */
package com.caltevel.haiyuehui.model;

import com.caltevel.haiyuehui.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class DoubleGoods {

    public GoodInfo left;
    public GoodInfo right;

    public DoubleGoods(GoodInfo left, GoodInfo right) {
        super();
        this.left = left;
        this.right = right;
    }

    /**
     * Example with 5 goods: n = 5/2 + 1 = 3, giving (0,1), (2,3), and at i = 2, which equals 5/2,
     * the pair (4, null). A list that AppUtil.isEmpty reports as empty gives an empty result.
     */
    public static List<DoubleGoods> build(List<GoodInfo> list) {
        List<DoubleGoods> result = new ArrayList<DoubleGoods>();
        if (!AppUtil.isEmpty(list)) {
            boolean isDouble = list.size() % 2 == 0;
            if (isDouble) {
                for (int i = 0, n = list.size() / 2; i < n; i++) {
                    result.add(new DoubleGoods(list.get(i * 2), list.get(i * 2 + 1)));
                }
            } else {
                for (int i = 0, n = list.size() / 2 + 1; i < n; i++) {
                    result.add(new DoubleGoods(list.get(i * 2), i == (list.size() / 2) ? null : list
                            .get(i * 2 + 1)));
                }
            }
        }
        return result;
    }
}
