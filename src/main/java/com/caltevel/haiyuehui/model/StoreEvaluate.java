/*
 * One rating entry held as five public strings, including percent as text.
 */
package com.caltevel.haiyuehui.model;

public class StoreEvaluate {
    public String credit;
    public String text;
    public String percent;
    public String percent_class;
    public String percent_text;
}
