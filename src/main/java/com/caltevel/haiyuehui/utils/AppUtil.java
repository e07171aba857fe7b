/*
 * Static helpers shared across the app: blank-text and empty-list tests, a short toast,
 * mobile-number and ID-number checks, opening the dialer, reading the app's version, and striking
 * through a price label. The methods are independent and keep no state.
 */
package com.caltevel.haiyuehui.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * 常用工具
 */
public class AppUtil {

	public static boolean isNull(String s) {
		// Whitespace-only text also counts as blank, because it is trimmed before the length test.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 11 位手机号 */
	public static boolean isMobileNO(String phone) {
		// matches() must cover the whole string, so surrounding spaces or a leading country code
		// fail: 11 digits in all, the first 1 and the second 3 to 9.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * 身份证号校验：15 位全数字，或 18 位且末位校验码正确
	 */
	public static boolean verifyIDcode(String id) {
		if (id == null) {
			return false;
		}
		// Upper-casing lets a lowercase x as the last character pass the 18-character check.
		id = id.trim().toUpperCase();
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[0-9X]")) {
			return false;
		}
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * w[i];
		}
		// Each of the first 17 digits is multiplied by its weight, and the sum modulo 11 (0 to 10)
		// selects one character of the 11-character table, which must equal the last character.
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	/** 打开拨号界面 */
	public static void callTo(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// Starting an activity from a context that is not an Activity requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * [0] 版本名，[1] 版本号
	 */
	public static String[] getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return new String[] { info.versionName == null ? "" : info.versionName, String.valueOf(info.versionCode) };
		} catch (Exception e) {
			return new String[] { "", "0" };
		}
	}

	/** 删除线（原价） */
	public static void setPaintFlags(TextView tv) {
		// setFlags replaces every flag on the paint, so any set earlier are dropped and only
		// strike-through and anti-aliasing remain.
		tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}
}
