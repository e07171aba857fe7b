/*
 * Handles push broadcasts. It stores and uploads the registration id, ignores custom messages and
 * arrival notices, and on a tapped notification opens a screen chosen from the push's extra JSON.
 * The extra's type selects the target activity and link_obj carries its id, keyword or URL. Every
 * route also forwards the push message id as flag_push_id, and anything unmatched falls back to
 * MainActivity. A static list of MsgListener observers can be added to, removed from or cleared.
 */
package com.caltevel.haiyuehui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.core.framework.develop.LogUtil;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.caltevel.haiyuehui.HApplication;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.ui.CategoryListActivity;
import com.caltevel.haiyuehui.ui.CommonWebActivity;
import com.caltevel.haiyuehui.ui.GoodDetailActivity;
import com.caltevel.haiyuehui.ui.MainActivity;
import com.caltevel.haiyuehui.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

	/**
	 * Static, so registrations outlive individual receiver objects, which Android creates anew for
	 * each broadcast.
	 */
	private static List<MsgListener> msgObservers = new ArrayList<MsgListener>();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// The id is kept on the application object and saved under flag_push_registion_id. It
			// is uploaded only when AppUtil.isNull reports it as not null.
			HApplication.getApp().push_regestion_id = JPushInterface
					.getRegistrationID(context);
			PreferencesUtils.putString("flag_push_registion_id",
					HApplication.getApp().push_regestion_id);
			if (!AppUtil.isNull(HApplication.getApp().push_regestion_id)) {
				HApplication.getApp().uploadRegistrationId(
						HApplication.getApp().push_regestion_id);
			}
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// 自定义消息不做处理
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			System.out.println("收到了通知");
			// 在这里可以做些统计，或者做些其他工作
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// Opens the page the push links to; a push without a known link opens MainActivity.
			jumpTo(context, intent);
		}
	}

	public static void addMsgListener(MsgListener msgListener) {
		msgObservers.add(msgListener);
	}

	public static void removeMsgListener(MsgListener msgListener) {
		msgObservers.remove(msgListener);
	}

	public static void clearListeners() {
		msgObservers.clear();
	}

	public interface MsgListener {
		void onUpdateCount(Object... args);
	}

	private void jumpTo(Context context, Intent intent) {
		Intent tagIntent = null;
		Bundle bundle = intent.getExtras();
		String message = bundle.getString(JPushInterface.EXTRA_EXTRA); // 获取eg.{
																		// "good_id":356,
																		// "type":"product",
																		// link_obj:"356"
																		// }
		String pushId = bundle.getString(JPushInterface.EXTRA_MSG_ID); // 推送的消息Id
		LogUtil.d("jpush---receiver---open---extra=" + message);
		JSONObject msgJson = null;
		try {
			// A missing extra leaves msgJson null; malformed JSON is printed and also leaves it
			// null, and both cases end in the MainActivity fallback.
			msgJson = message == null ? null : new JSONObject(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 当结果是实例相关的json时...
		if (msgJson != null) {
			// optString gives an empty string for absent keys, so a missing or unknown type
			// matches no branch below.
			String type = msgJson.optString("type");
			String link_obj = msgJson.optString("link_obj");
			if ("product".equals(type)) { // 商品
				tagIntent = new Intent(context, GoodDetailActivity.class);
				tagIntent.putExtra("flag_push_id", pushId);
				// Only the product route sends its id as an Integer; e.g. link_obj "356" becomes
				// 356 under flag_good_id.
				tagIntent.putExtra("flag_good_id",
						Integer.valueOf(link_obj));
				// FLAG_ACTIVITY_NEW_TASK is needed on every route because a receiver's Context is
				// not an Activity.
				tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if ("category".equals(type)) { // 分类 link_obj 分类ID
				tagIntent = new Intent(context, CategoryListActivity.class);
				// Category, brand and label all open CategoryListActivity; flag_from picks the
				// list mode and the id goes under a mode-specific key.
				tagIntent.putExtra("flag_from", CategoryListActivity.FROM_CATEGORY);
				tagIntent.putExtra("flag_push_id", pushId);
				tagIntent.putExtra("flag_category_id", link_obj);
				tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if ("keyword".equals(type)) { // 关键词:
				tagIntent = new Intent(context, CategoryListActivity.class);
				tagIntent.putExtra("flag_from", CategoryListActivity.FROM_SEARCH_ALL);
				tagIntent.putExtra("flag_keyword", link_obj);
				tagIntent.putExtra("flag_push_id", pushId);
				tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if ("article".equals(type)) { // 资讯
				// Article, activity and url are handled alike: link_obj is used directly as the
				// page URL for CommonWebActivity.
				tagIntent = new Intent(context, CommonWebActivity.class);
				tagIntent.putExtra("flag_fishion_wap_url", link_obj);
				tagIntent.putExtra("flag_push_id", pushId);
				tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if ("brand".equals(type)) { // 品牌 link_obj 品牌ID
				tagIntent = new Intent(context, CategoryListActivity.class);
				tagIntent.putExtra("flag_from", CategoryListActivity.FROM_BRAND);
				tagIntent.putExtra("flag_push_id", pushId);
				tagIntent.putExtra("flag_brand_id", link_obj);
				tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if ("activity".equals(type)) { // 活动
				tagIntent = new Intent(context, CommonWebActivity.class);
				tagIntent.putExtra("flag_fishion_wap_url", link_obj);
				tagIntent.putExtra("flag_push_id", pushId);
				tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if ("url".equals(type)) { // 外链 link_obj web的URL
				tagIntent = new Intent(context, CommonWebActivity.class);
				tagIntent.putExtra("flag_fishion_wap_url", link_obj);
				tagIntent.putExtra("flag_push_id", pushId);
				tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if ("order".equals(type) || "notice".equals(type)) { // 订单详情
																		// ||系统通知
				tagIntent = new Intent(context, CommonWebActivity.class);
				// Order and notice pages are not opened from link_obj directly. They go to the
				// message-center URL, with the stored access token, the type and link_obj appended
				// as GET parameters.
				ParamBuilder params = new ParamBuilder();
				params.clear();
				params.append("access_token", PreferencesUtils.getString(AppStatic.ACCESS_TOKEN));
				params.append("type",type);
				params.append("link_obj", link_obj);
				tagIntent.putExtra("flag_fishion_wap_url",APIUtil.parseGetUrlHasMethod(params.getParamList(),AppUrls.getInstance().URL_WAP_MSG_CENTER));
				tagIntent.putExtra("flag_push_id", pushId);
				tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else if ("label".equals(type)) {// 标签
				tagIntent = new Intent(context, CategoryListActivity.class);
				tagIntent.putExtra("flag_from", CategoryListActivity.FROM_CATEGORY);
				tagIntent.putExtra("label_id", link_obj);
				tagIntent.putExtra("flag_push_id", pushId);
				tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		// Reached when the extra is absent or unparsable, or when type matches none of the
		// branches above.
		if (tagIntent == null) {
			tagIntent = new Intent(context, MainActivity.class);
			tagIntent.putExtra("flag_push_id", pushId);
			tagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(tagIntent);
	}

}
