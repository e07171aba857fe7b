/*
 * Application subclass that publishes itself as a static instance and runs startup work through
 * two hooks overridden from MyApplication. doBackTransaction sets screen metrics, creates the
 * local tables and downloads the category list. doBusyTransaction restores the login flag, access
 * token and user from preferences, then starts crash reporting, the region service, networking,
 * image loading, the launch ad download, push and IM. The category download fills
 * mCategoryBrandMap. push_regestion_id and bindPartnerURL are public fields that
 * uploadRegistrationId and bindPartnerBuz work with.
 */
package com.caltevel.haiyuehui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.core.framework.app.MyApplication;
import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.app.oSinfo.SuNetEvn;
import com.core.framework.develop.LogUtil;
import com.core.framework.image.universalimageloader.core.assist.FailReason;
import com.core.framework.image.universalimageloader.core.assist.ImageLoadingListener;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.DB.beans.Preferences;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.easemob.chat.KefuChat;
import com.easemob.easeui.controller.EaseUI;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.CategoryBrand;
import com.caltevel.haiyuehui.model.CategoryInfo;
import com.caltevel.haiyuehui.model.tables.CategoryTable;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.BaseObjectList;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.server.RegionService;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HApplication extends MyApplication {
    /**
     * Read from the "flag_push_registion_id" preference in initPushService, and only in the main
     * process; in any other process it stays null.
     */
    public String push_regestion_id;
    /**
     * Set only in onCreate, so getInstance and getApp return null before that runs.
     */
    private static HApplication instance;
    /**
     * bindPartnerBuz does nothing while this is empty, and resets it to "" once a 200 response
     * body parses as JSON.
     */
    public String bindPartnerURL = "";//合作伙伴的业务Url

    /**
     * Returns the same object as getApp, typed as the base MyApplication.
     */
    public static MyApplication getInstance() {
        return getApp();
    }

    public static HApplication getApp() {
        return instance;
    }

    //品牌介绍
    public HashMap<String, List<CategoryBrand>> mCategoryBrandMap = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so any code run from the base onCreate that calls getApp
        // still gets null.
        instance = this;
        MobclickAgent.setScenarioType(HApplication.this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    public void exit() {
        // Reports the process kill to the analytics agent before the base exit runs.
        MobclickAgent.onKillProcess(getApplicationContext());
        super.exit();
    }

    @Override
    public void checkService() {

    }

    @Override
    public void doBackTransaction() {
        // Screen metrics are set first, and the tables are created before initCategory, whose
        // callback writes into CategoryTable.
        ScreenUtil.setContextDisplay(this);
        initDatabase();
        initCategory();
    }

    @Override
    public void doBusyTransaction() {
        // Crash reporting starts ahead of the other steps here; the last argument turns the SDK's
        // debug mode off.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        //检测当前用户是否已登录
        AppStatic.getInstance().isLogin = PreferencesUtils.getBoolean("isLogin");
        // The token is restored before downloadLaunchAd and the other startup requests below are
        // issued.
        NetworkWorker.getInstance().ACCESS_TOKEN = PreferencesUtils.getString(AppStatic.ACCESS_TOKEN);
        // Reloads the stored user into AppStatic's current user info, which bindPartnerBuz later
        // reads the member id from.
        AppStatic.getInstance().setmUserInfo(AppStatic.getInstance().getUser());

        //启动地址服务
        startService(new Intent(getApplicationContext(), RegionService.class));
        // 初始化网络环境
        SuNetEvn.getInstance();
        //图片加载工具
        Image13Loader.getInstance();
        //加载启动页广告
        downloadLaunchAd();
        //初始化推送服务
        initPushService();
        //初始化IM
        initIM();
    }

    private void initIM(){
        // The appkey is set before EaseUI.init runs.
        KefuChat.getInstance().setAppkey("YOUR_EASEMOB_APPKEY");
        EaseUI.getInstance().init(this);
    }

    private void initDatabase() {
        // Both calls only create the singletons, so their first access happens during background
        // startup.
        CategoryTable.getInstance();
        Preferences.getInstance();
    }

    /**
     * 初始化极光推送服务（仅在主进程中）
     */
    private void initPushService() {
        // Push starts only when the current process name equals the package name, so other
        // processes of the app skip JPush setup entirely.
        if (this.getCurProcessName().equals("com.caltevel.haiyuehui")) {
            JPushInterface.setDebugMode(true);
            JPushInterface.init(HApplication.this);
            //读取本地保存的推送注册id
            push_regestion_id = PreferencesUtils.getString("flag_push_registion_id");
        }
    }

    /**
     * 初始化品牌数据
     */
    public void initCategory() {
        // The full list is saved to CategoryTable, but only top-level entries go into the map; a
        // response with gc_id "1" (parent "0") and gc_id "5" (parent "1") stores just key "1"
        // mapped to item 1's brand list.
        NetworkWorker.getInstance().getCallbackInBg(AppUrls.getInstance().URL_CATEGORY_ALL, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int status, String result) {
                BaseObjectList<CategoryInfo> obj = GsonParser.getInstance().parseToObj4List(result, CategoryInfo.class);
                if (obj != null) {
                    //保存分类信息到本地
                    CategoryTable.getInstance().saveList(obj.content);
                    //保存品牌信息到本地
                    int size = obj.content.size();
                    for (int i = 0; i < size; i++) {
                        CategoryInfo item = obj.content.get(i);
                        // Constant-first equals keeps a null parent id from throwing; such items
                        // are just left out.
                        if ("0".equals(item.getGc_parent_id())) {
                            mCategoryBrandMap.put(item.getGc_id(), item.brand);
                        }
                    }
                }
            }
        });
    }


    /**
     * 启动页广告
     */
    public class LaunchAd {
        //广告id
        public String id;
        //名称
        public String name;
        //启动页广告图片
        public String image;
        //更新时间
        public String updatetime;
        /**
         * Parsed along with the other fields but not read in this class.
         */
        public String status;
    }

    private void downloadLaunchAd() {
        NetworkWorker.getInstance().get(AppUrls.getInstance().URL_ADVERTISEMENT_IMAGE, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int status, String result) {
                BaseObject<LaunchAd> obj = GsonParser.getInstance().parseToObj(result, LaunchAd.class);
                // Loading starts only when the response parsed, has content and has a non-empty
                // image URL.
                if (obj != null && obj.content != null && !AppUtil.isNull(obj.content.image)) {
                    Image13Loader.getInstance().loadImage(obj.content.image, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Only a loaded bitmap stores the URI; failure and cancel leave any
                            // earlier "launch_ad_image" value in place.
                            if (loadedImage != null) {
                                PreferencesUtils.putString("launch_ad_image", imageUri);
                                LogUtil.d("launch_ad_image获取成功----" + imageUri);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }
            }
        });


    }

    /**
     * 绑定注册id到用户信息
     */
    public void uploadRegistrationId(String push_regestion_id) {
        //未登录的用户需不到后台绑定此ID
        if (!AppStatic.getInstance().isLogin) {
            // isLogin is the flag restored from preferences in doBusyTransaction.
            return;
        }
        HttpRequester requester = new HttpRequester();
        // The registration id is sent under the parameter name "mobile_key".
        requester.getParams().put("mobile_key", push_regestion_id);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_BIND_PUSH_INFO, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int status, String result) {
                // Non-200 responses are dropped with no log and no retry.
                if (status == 200) {
                    LogUtil.d("jpush---bind push info=" + result);
                }
            }
        }, requester);
    }

    /**
     * 绑定合作伙伴（bindPartnerURL不为空时执行）
     */
    public void bindPartnerBuz() {
        if (AppUtil.isNull(bindPartnerURL)) return;
        ParamBuilder params = new ParamBuilder();
        params.clear();
        // The member id comes from the user info that doBusyTransaction loads into AppStatic.
        params.append("member_id", AppStatic.getInstance().getmUserInfo().getMember_id());
        params.append("is_app", 1);
        // APIUtil builds the GET URL from bindPartnerURL plus these parameters.
        NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(params.getParamList(), bindPartnerURL), new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int status, String result) {
                if (status == 200) {
                    String msg = null;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt returns 0 when "status" is missing, so a body without it counts
                        // as success: {"msg":"ok"} shows "ok" and returns.
                        int errorCode = jsonObject.optInt("status");
                        msg = jsonObject.optString("msg");
                        // Cleared before the status check, so a rejected bind also clears the URL;
                        // if the JSONObject constructor throws, this line is skipped and the URL
                        // stays set.
                        bindPartnerURL = "";
                        if (errorCode == 0) {
                            AppUtil.showToast(getApplicationContext(), msg);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached on a non-zero status or a parse error; an empty or null msg falls
                    // back to the fixed failure text, e.g. {"status":3,"msg":""} shows that text.
                    AppUtil.showToast(getApplicationContext(), AppUtil.isNull(msg) ? "操作失败" : msg);
                }
            }
        });
    }
}
