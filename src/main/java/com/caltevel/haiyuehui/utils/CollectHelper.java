/*
 * Toggles a favorite on the server for a goods item or a store. The caller's current favorite flag
 * picks either the delete request, which sends the id plus a type, or the add request, and send
 * posts it through the shared NetworkWorker. The JSON reply's status and message go to the
 * callback, with status 0 meaning success. No favorite state is kept here, so the flag passed in
 * must match the server for the right request to go out.
 */
package com.caltevel.haiyuehui.utils;

import android.content.Context;

import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.StoreInfo;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;

import org.json.JSONObject;

/**
 * 收藏/取消收藏：未收藏时收藏，已收藏时取消，结果通过回调返回（调用方在成功时自己翻转收藏标志）
 */
public class CollectHelper {

	private static CollectHelper instance;

	public static synchronized CollectHelper getInstance() {
		if (instance == null) {
			instance = new CollectHelper();
		}
		return instance;
	}

	public void doCollection(GoodInfo goods, CollectCallback callback, Context context) {
		// goods_id is sent as a string whatever its numeric type, and goods.favorites decides add
		// or remove.
		doCollectionForGood(String.valueOf(goods.goods_id), goods.favorites, callback, context);
	}

	public void doCollection(StoreInfo store, CollectCallback callback, Context context) {
		HttpRequester requester = new HttpRequester();
		if (store.favorites) {
			requester.mParams.put("fav_id", store.getStore_id());
			requester.mParams.put("type", "store");
			send(AppUrls.getInstance().URL_COLLECTION_DEL, requester, callback);
		} else {
			requester.mParams.put("store_id", store.getStore_id());
			send(AppUrls.getInstance().URL_COLLECTION_STORE, requester, callback);
		}
	}

	public void doCollectionForGood(String goodsId, boolean isCollected, CollectCallback callback, Context context) {
		HttpRequester requester = new HttpRequester();
		if (isCollected) {
			requester.mParams.put("fav_id", goodsId);
			requester.mParams.put("type", "goods");
			send(AppUrls.getInstance().URL_COLLECTION_DELETE, requester, callback);
		} else {
			requester.mParams.put("goods_id", goodsId);
			send(AppUrls.getInstance().URL_COLLECTION_GOODS, requester, callback);
		}
	}

	private void send(String url, HttpRequester requester, final CollectCallback callback) {
		NetworkWorker.getInstance().post(url, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int code, String result) {
				// These defaults stand if the reply is not JSON or lacks the keys: status -1 and a
				// generic failure message, so the callback still fires with isSuccess false.
				int status = -1;
				String msg = "操作失败";
				try {
					JSONObject object = new JSONObject(result);
					status = object.optInt("status", -1);
					msg = object.optString("message", msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (callback != null) {
					// A null callback is allowed, and the request still goes out.
					callback.collectBack(status == 0, msg, status);
				}
			}
		}, requester);
	}

	public interface CollectCallback {
		void collectBack(boolean isSuccess, String msg, int status);
	}
}
