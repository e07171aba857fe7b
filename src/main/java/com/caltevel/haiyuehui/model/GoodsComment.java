/*
 * Holds one product review as public fields covering the reviewer, order, store, score and images.
 */
package com.caltevel.haiyuehui.model;

import java.util.List;

public class GoodsComment {
    public String geval_remark;
    public String geval_goodsname;
    public int geval_ordergoodsid;
    public int geval_id;
    public String geval_explain;
    public int geval_frommemberid;
    public int geval_storeid;
    public int isgood;
    public String geval_content;
    public float geval_scores;
    public int isz;
    public int geval_orderid;
    /**
     * An int here, while model.GoodInfo keeps geval_addtime as a String, so copying between the
     * two needs a conversion.
     */
    public int geval_addtime;
    public int geval_goodsid;
    public int geval_isanonymous;
    public String geval_frommembername;
    public String avatar; //  头像
    public List<String> geval_image;
    public int geval_state;
    public String geval_orderno;
    public String geval_storename;
    public float geval_goodsprice;
}
