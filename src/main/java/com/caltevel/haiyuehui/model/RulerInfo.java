/*
 * Holds a set of limit and rate values for points, gwk and hyb, each a private string reached
 * through a matching getter and setter. Every field starts as null and nothing here parses or
 * checks it, so a caller computing with points_exchangerate must convert the string itself and
 * handle null or non-numeric text. Unlike several sibling models, the class is not Serializable.
 */
package com.caltevel.haiyuehui.model;

public class RulerInfo {

    private String points_exchangerate;
    private String points_exchangemax;
    private String gwk_ordermax;
    private String hyb_ordermax;
    /**
     * The three enable_* amounts are independent of the *_ordermax caps above; setting one never
     * adjusts another.
     */
    private String enable_points_amount;
    private String enable_gwk_amount;
    private String enable_hyb_amount;

    public String getPoints_exchangerate() {
        return points_exchangerate;
    }

    public void setPoints_exchangerate(String points_exchangerate) {
        this.points_exchangerate = points_exchangerate;
    }

    public String getPoints_exchangemax() {
        return points_exchangemax;
    }

    public void setPoints_exchangemax(String points_exchangemax) {
        this.points_exchangemax = points_exchangemax;
    }

    public String getGwk_ordermax() {
        return gwk_ordermax;
    }

    public void setGwk_ordermax(String gwk_ordermax) {
        this.gwk_ordermax = gwk_ordermax;
    }

    public String getHyb_ordermax() {
        return hyb_ordermax;
    }

    public void setHyb_ordermax(String hyb_ordermax) {
        this.hyb_ordermax = hyb_ordermax;
    }

    public String getEnable_points_amount() {
        return enable_points_amount;
    }

    public void setEnable_points_amount(String enable_points_amount) {
        this.enable_points_amount = enable_points_amount;
    }

    public String getEnable_gwk_amount() {
        return enable_gwk_amount;
    }

    public void setEnable_gwk_amount(String enable_gwk_amount) {
        this.enable_gwk_amount = enable_gwk_amount;
    }

    public String getEnable_hyb_amount() {
        return enable_hyb_amount;
    }

    public void setEnable_hyb_amount(String enable_hyb_amount) {
        this.enable_hyb_amount = enable_hyb_amount;
    }
}
