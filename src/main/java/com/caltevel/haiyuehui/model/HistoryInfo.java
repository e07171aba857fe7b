/*
 * Holds one order log entry in seven private Strings; since the class declares no accessors, only
 * reflection or serialization can reach them.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

public class HistoryInfo implements Serializable {

    private String log_id;
    private String order_id;
    private String log_role;
    private String log_user;
    private String log_msg;
    private String log_orderstate;
    private String log_time;
    private static final long serialVersionUID = 1L;

}
