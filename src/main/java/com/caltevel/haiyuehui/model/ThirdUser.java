/*
 * Plain serializable holder for a third-party sign-in result, all fields public with no accessors.
 */
package com.caltevel.haiyuehui.model;

import java.io.Serializable;

/**
 * 第三方登录得到的用户
 */
public class ThirdUser implements Serializable {

	private static final long serialVersionUID = 1L;
	public int partnerType;// 1 QQ，2 微信
	public String openId;
	public String unionid;
	public String nickName;
	public String avatar;
}
