/*
 * Holds one user message and its reply as a Serializable bean with thirteen private String fields,
 * each with a getter and a setter that only read or assign. Every value, including the times, the
 * state and the show flag, is kept as text, so callers must parse or compare strings. A new
 * instance has every field null until it is set.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

public class LeaveInfo implements Serializable {
    private String ly_id;//	留言ID
    private String member_id;//	用户ID
    private String ly_title;//	留言标题
    private String ly_body;//	留言内容
    private String ly_time;//	留言时间
    private String ly_update_time;//	回复时间
    private String ly_state;//	处理状态
    private String ly_type;//	处理类型
    private String ly_isshow;//	是否显示
    private String ly_reply;//	留言回复
    /**
     * Stored separately from ly_type; nothing here derives one from the other, so setting ly_type
     * leaves this label unchanged.
     */
    private String ly_type_label;
    private String admin_id;
    private String ly_phone;

    /**
     * Fixed so that deserialization checks this constant rather than a hash computed from the
     * class members.
     */
    private static final long serialVersionUID = 1L;

    public String getLy_id() {
        return ly_id;
    }

    public void setLy_id(String ly_id) {
        this.ly_id = ly_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getLy_title() {
        return ly_title;
    }

    public void setLy_title(String ly_title) {
        this.ly_title = ly_title;
    }

    public String getLy_body() {
        return ly_body;
    }

    public void setLy_body(String ly_body) {
        this.ly_body = ly_body;
    }

    public String getLy_time() {
        return ly_time;
    }

    public void setLy_time(String ly_time) {
        this.ly_time = ly_time;
    }

    public String getLy_update_time() {
        return ly_update_time;
    }

    public void setLy_update_time(String ly_update_time) {
        this.ly_update_time = ly_update_time;
    }

    /**
     * Returns the state as raw text; no mapping to named states happens in this class.
     */
    public String getLy_state() {
        return ly_state;
    }

    public void setLy_state(String ly_state) {
        this.ly_state = ly_state;
    }

    public String getLy_type() {
        return ly_type;
    }

    public void setLy_type(String ly_type) {
        this.ly_type = ly_type;
    }

    public String getLy_isshow() {
        return ly_isshow;
    }

    public void setLy_isshow(String ly_isshow) {
        this.ly_isshow = ly_isshow;
    }

    public String getLy_reply() {
        return ly_reply;
    }

    public void setLy_reply(String ly_reply) {
        this.ly_reply = ly_reply;
    }

    public String getAdmin_id() {
        return admin_id;
    }

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public String getLy_phone() {
        return ly_phone;
    }

    public void setLy_phone(String ly_phone) {
        this.ly_phone = ly_phone;
    }

    public String getLy_type_label() {
        return ly_type_label;
    }

    public void setLy_type_label(String ly_type_label) {
        this.ly_type_label = ly_type_label;
    }
}
