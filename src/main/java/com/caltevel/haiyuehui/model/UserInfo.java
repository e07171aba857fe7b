/*
 * Serializable current-user record; avatar is the only field with a setter, and the two openid
 * fields are public and read or written directly.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

/**
 * 当前用户；thirdUser 为客户端保存的待绑定第三方账号
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String member_id;
	private String member_name;
	private String nick_name;
	private String member_truename;
	private String member_sex;// 1男 2女 3保密
	private String member_birthday;
	private String member_areainfo;
	private String card_no;
	private String avatar;
	/**
	 * Public, unlike the private fields around them, so they are read and written without
	 * accessors.
	 */
	public String member_qqopenid;
	public String member_wxopenid;
	/**
	 * Private with only a getter, so no code in this class assigns it; it stays null until a
	 * parser or deserialization fills it.
	 */
	private ThirdUser thirdUser;

	public String getMember_id() { return member_id; }
	public String getMember_name() { return member_name; }
	public String getNick_name() { return nick_name; }
	public String getMember_truename() { return member_truename; }
	public String getMember_sex() { return member_sex; }
	public String getMember_birthday() { return member_birthday; }
	public String getMember_areainfo() { return member_areainfo; }
	public String getCard_no() { return card_no; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public ThirdUser getThirdUser() { return thirdUser; }
}
