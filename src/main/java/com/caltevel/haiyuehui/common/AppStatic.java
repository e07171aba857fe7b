/*
 * Holds process-wide app state in static fields and in a lazily created singleton. The user is
 * kept in two separate places: setmUserInfo changes only the in-memory copy, while saveUser,
 * getUser and clearUser work on a JSON copy in preferences. unbindThird updates both copies.
 * getCode posts a captcha request and reports the server reply as a toast.
 */
package com.caltevel.haiyuehui.common;

import android.content.Context;
import android.widget.Toast;

import com.caltevel.haiyuehui.model.UserInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局状态：登录标志、当前用户（内存及持久化）、购物车和订单角标等
 */
public class AppStatic {

	/** 保存 access_token 的偏好键 */
	public static final String ACCESS_TOKEN = "access_token";
	/**
	 * Preference key for the user saved as Gson JSON; an empty string under it means no saved
	 * user.
	 */
	private static final String KEY_USER = "user_info";

	/** 购物车商品数 */
	public static int goodBusNum;
	/** 其他页面置位，首页回到前台时重新加载 */
	public static boolean isRefrshHome;
	public static boolean hasResumeUser;
	/** 地区表下载完成 */
	public static boolean finishRegion;

	private static AppStatic instance;

	public boolean isLogin;
	/** 新版本下载地址 */
	public String down_url;
	public int num_daifukuan, num_daifahuo, num_daishouhuo, num_daipinglun, num_refound, lastRefundNum;
	private UserInfo mUserInfo;

	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized AppStatic getInstance() {
		if (instance == null) {
			instance = new AppStatic();
		}
		return instance;
	}

	public UserInfo getmUserInfo() {
		return mUserInfo;
	}

	public void setmUserInfo(UserInfo userInfo) {
		mUserInfo = userInfo;
	}

	/** 读取持久化的用户，没有时为 null */
	public UserInfo getUser() {
		String json = PreferencesUtils.getString(KEY_USER);
		// Missing, empty or unparseable JSON all return null, so callers only need a null check.
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return new Gson().fromJson(json, UserInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	public void saveUser(UserInfo userInfo) {
		// Saving null writes an empty string, which getUser reads back as null, the same result as
		// clearUser.
		PreferencesUtils.putString(KEY_USER, userInfo == null ? "" : new Gson().toJson(userInfo));
	}

	public void clearUser() {
		PreferencesUtils.putString(KEY_USER, "");
	}

	/**
	 * 解除第三方绑定后清掉缓存用户中的对应 openid，type 为 "qq" 或 "weichat"
	 */
	public void unbindThird(String type) {
		// Nothing happens without an in-memory user. An unknown type still re-saves the user
		// unchanged.
		if (mUserInfo == null) {
			return;
		}
		if ("qq".equals(type)) {
			mUserInfo.member_qqopenid = null;
		} else if ("weichat".equals(type)) {
			mUserInfo.member_wxopenid = null;
		}
		saveUser(mUserInfo);
	}

	/**
	 * 获取短信验证码（服务器发到手机，注册时由服务器校验）
	 */
	public static void getCode(final Context context, String phone, String type) {
		HttpRequester requester = new HttpRequester();
		requester.mParams.put("phone", phone);
		requester.mParams.put("type", type);
		NetworkWorker.getInstance().post(AppUrls.getInstance().URL_getCaptCha, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int status, String result) {
				try {
					JSONObject object = new JSONObject(result);
					// Only status "0" counts as success. Other statuses show the server's message,
					// and a body that is not JSON shows a generic failure.
					if ("0".equals(object.optString("status"))) {
						Toast.makeText(context, "验证码发送成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, object.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					Toast.makeText(context, "验证码获取失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, requester);
	}
}
