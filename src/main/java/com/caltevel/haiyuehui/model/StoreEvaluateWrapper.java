/*
 * Groups three StoreEvaluate ratings: description, service and delivery credit.
 */
package com.caltevel.haiyuehui.model;

public class StoreEvaluateWrapper {
    public StoreEvaluate store_desccredit;
    public StoreEvaluate store_servicecredit;
    public StoreEvaluate store_deliverycredit;
}
