/*
 * Downloads the region list when started, stores it in RegionDB on a worker thread, then stops
 * itself. The region_first preference marks whether a full download has finished; while it is
 * empty, the request adds first=true. Both the empty-list path and the stored path set
 * AppStatic.finishRegion before calling stopSelf.
 */
package com.caltevel.haiyuehui.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.db.RegionDB;
import com.caltevel.haiyuehui.model.RegionInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegionService extends Service {
	
	private List<RegionInfo> mList;
	
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound, so no binder is returned.
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		getRegion();
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void getRegion(){
		HttpRequester requester = new HttpRequester();
		requester.mParams.clear();
		String url = AppUrls.getInstance().URL_getRegion;
		if (TextUtils.isEmpty(PreferencesUtils.getString("region_first"))) {
			url+="&first=true";
		}
		NetworkWorker.getInstance().getCallbackInBg(url, new NetworkWorker.ICallback() {
			
			@Override
			public void onResponse(int resultCode, String result) {
				JSONObject object;
				try {
					object = new JSONObject(result);
						if (object != null && object.getString("status").equals("0")) {
							if (object.getJSONObject("content").has("jms_list")
									&& !object.getJSONObject("content").isNull("jms_list")) {
								// The list is decoded here, but the row-by-row database inserts
								// run on a separate thread started from this callback.
								mList = new Gson().fromJson(
										object.getJSONObject("content").getJSONArray(
												"jms_list").toString(),
										new TypeToken<List<RegionInfo>>() {
										}.getType());
								new Thread(new MyRunable()).start();
							} else {
								// An absent or null jms_list still counts as done: region_first is
								// set so later starts omit first=true.
								PreferencesUtils.putString("region_first", "false");
								AppStatic.finishRegion = true;
								stopSelf();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}, requester);
	}

	class MyRunable implements Runnable{
		
		@Override
		public void run() {
			// An empty decoded list skips the database and leaves region_first unset, so the next
			// start requests with first=true again.
			if (mList != null && mList.size() != 0) {
				RegionDB regionDB = RegionDB.getInstance();
				int size = mList.size();
				for (int i = 0; i < size; i++) {
					RegionInfo rInfo= mList.get(i);
					regionDB.addRegion(rInfo, false);
				}
				PreferencesUtils.putString("region_first", "false");
				AppStatic.finishRegion = true;
				stopSelf();
			} else {
				AppStatic.finishRegion = true;
				stopSelf();
			}
		}
		
	}
	
}
