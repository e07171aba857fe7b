/*
 * Hosts the main screen with five bottom tabs keyed by the tags TAB1 to TAB5. A click stores the
 * chosen tag in the static tag field, then switchToFragment hides the current fragment and shows
 * or adds the target, and changeViewBackground recolours the tab bar. TAB4 has no fragment and
 * opens the cart web page instead. onResume re-applies the stored tag and refreshes the cart
 * badge, and a receiver on "GoodBusNum" also keeps that badge current. onCreate also runs a
 * forced-update check, and onActivityResult turns a scanned URL into a partner-binding request,
 * delayed behind login when the user is signed out.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.HApplication;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseFragmentActivity;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.server.VersionS;
import com.caltevel.haiyuehui.ui.fragment.DiscoverFragment;
import com.caltevel.haiyuehui.ui.fragment.FishionFragment;
import com.caltevel.haiyuehui.ui.fragment.HomeFragmentV2;
import com.caltevel.haiyuehui.ui.fragment.MyFragment;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    private FragmentTransaction fragmentTransaction;
    private LinearLayout homeLayout;
    private LinearLayout fishionLayout;
    private LinearLayout catergoryLayout;
    private LinearLayout myLayout;
    /**
     * Tags under which the tab fragments are added, and by which switchToFragment finds them again
     * with findFragmentByTag.
     */
    public static String TAB1 = "tab1";
    public static String TAB2 = "tab2";
    public static String TAB3 = "tab3";
    public static String TAB4 = "tab4";
    public static String TAB5 = "tab5";

    /**
     * Stays true until the home fragment has been added once; a restore from saved state clears it
     * so initFragment does not stack a second home fragment on the restored ones.
     */
    private boolean isFirst = true;
    private Dialog loadDialog;
    private TextView tabTv1;
    private TextView tabTv2;
    private TextView tabTv3;
    private TextView tabTv4;
    private TextView tabTv5;
    private ImageView tabPic1;
    private ImageView tabPic2;
    private ImageView tabPic3;
    private ImageView tabPic4;
    private ImageView tabPic5;
    private Handler mHandler = new Handler();
    private Dialog mUpdateDialog;

    private TextView goodBusNumTv;
    private MainReciver mainReciver;

    /**
     * The tab last selected. Being static, it outlives this activity instance within the process,
     * and onResume switches back to it.
     */
    public static String tag = "";

    /**
     * Result code checked in onActivityResult for a scan that returns "register_url".
     */
    public static final int REQUEST_CODE_SCAN = 333;
    /**
     * Passed to the login screen when a scanned binding has to wait for the user to sign in.
     */
    private static final int REQUEST_CODE_LOGIN = 334;
    public HomeFragmentV2 fragmentHome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        if (savedInstanceState != null) {
            // 重建时沿用恢复的fragment，显示着的那个即当前页，不再另加首页
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (!f.isHidden()) {
                    currentFrag = f;
                    tag = f.getTag();
                    isFirst = false;
                }
            }
        }
        mainReciver = new MainReciver();
        // Registered here and unregistered in onDestroy; see MainReciver for how the two kinds of
        // broadcast are handled.
        registerReceiver(mainReciver, new IntentFilter("GoodBusNum"));
        updateApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("tag"))) {
            tag = intent.getStringExtra("tag");
            switchToFragment(tag);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Image13Loader.getInstance().clearMemoryCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including the first start, so the tab and the cart
        // count are refreshed each time.
        initFragment();
        getGoodBusNum();
    }

    private void initView() {
        homeLayout = (LinearLayout) findViewById(R.id.main_homeLayout);
        homeLayout.setOnClickListener(this);
        fishionLayout = (LinearLayout) findViewById(R.id.main_fishionLayout);
        fishionLayout.setOnClickListener(this);
        catergoryLayout = (LinearLayout) findViewById(R.id.main_catergroyLayout);
        catergoryLayout.setOnClickListener(this);
        findViewById(R.id.main_goodBusLayout).setOnClickListener(this);
        myLayout = (LinearLayout) findViewById(R.id.main_myLayout);
        myLayout.setOnClickListener(this);
        goodBusNumTv = (TextView) findViewById(R.id.main_goodBusNumTv);
        loadDialog = DialogUtil.getCenterDialog(this, LayoutInflater.from(this).inflate(R.layout.load_doag, null));
        tabTv1 = (TextView) findViewById(R.id.main_homeTv);
        tabTv2 = (TextView) findViewById(R.id.main_fishionTv);
        tabTv3 = (TextView) findViewById(R.id.main_catergroyTv);
        tabTv4 = (TextView) findViewById(R.id.main_goodBusTv);
        tabTv5 = (TextView) findViewById(R.id.main_myTv);
        tabPic1 = (ImageView) findViewById(R.id.main_homeIv);
        tabPic2 = (ImageView) findViewById(R.id.main_fishionIv);
        tabPic3 = (ImageView) findViewById(R.id.main_catergroyIv);
        tabPic4 = (ImageView) findViewById(R.id.main_goodBusIv);
        tabPic5 = (ImageView) findViewById(R.id.main_myIv);
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // On the first run nothing is shown yet, so the home fragment is added directly with
        // nothing to hide.
        if (isFirst) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            currentFrag = new HomeFragmentV2();
            fragmentTransaction.add(R.id.main_fLayout, currentFrag, TAB1).commit();
            isFirst = false;
            tag = TAB1;
        } else {
            // TAB4 is skipped because switching to it relaunches the cart page; without this
            // check, returning from the cart would reopen it at once.
            if (!tag.equals(TAB4)) {
                switchToFragment(tag);
                changeViewBackground(tag);
            }
        }
    }

    /**
     * The fragment now visible; switchToFragment hides it before showing another and then replaces
     * it with the target.
     */
    Fragment currentFrag = null;

    /**
     * 切换fragment
     */
    public void switchToFragment(String Tag) {
        Fragment toFragment = null;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        toFragment = getSupportFragmentManager().findFragmentByTag(Tag);
        // Selecting the tab already shown does nothing. currentFrag is then reassigned to the same
        // fragment that findFragmentByTag returns.
        if (currentFrag == null || !currentFrag.getTag().equals(Tag)) {
            if (toFragment != null) {
                // A fragment that was already created is kept hidden, not removed, so switching
                // back reuses it with its state; the discover tab is asked to refresh its data
                // when it is shown again.
                fragmentTransaction.hide(currentFrag).show(toFragment).commit();
                if (Tag.equals(TAB2)) {
                    ((DiscoverFragment) toFragment).resumeData();
                }

            } else {
                if (Tag.equals(TAB1)) {
                    toFragment = new HomeFragmentV2();
                } else if (Tag.equals(TAB2)) {
                    toFragment = new DiscoverFragment();
                } else if (Tag.equals(TAB3)) {
                    toFragment = new FishionFragment();
                } else if (Tag.equals(TAB4)) {
                    // 跳转购物车
                    CommonWebActivity.invoke(this, APIUtil.parseGetUrlHasMethod(new ParamBuilder().getParamList(), AppUrls.getInstance().URL_WAP_SHOP_CART));
                    // Returns before currentFrag is reassigned, so the fragment still on screen
                    // stays current while the cart opens as a separate activity.
                    return;
                } else if (Tag.equals(TAB5)) {
                    toFragment = new MyFragment();
                }
                // A tag not seen before gets a new fragment added under that tag, so later
                // switches find it and take the hide/show path.
                fragmentTransaction.hide(currentFrag).add(R.id.main_fLayout, toFragment, Tag).commit();
            }
        }
        currentFrag = toFragment;
    }

    private void toLoginActivity() {
        Intent intent = new Intent(MainActivity.this, UserLoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mainReciver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A logged-in user is bound at once. Otherwise the URL is parked on the application object
        // and login is started for a result.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            String registerUrl = intent.getStringExtra("register_url");

            if (AppStatic.getInstance().isLogin) {
                bindPartnerBuz(registerUrl);
            } else {
                HApplication.getApp().bindPartnerURL = registerUrl;
                UserLoginActivity.invokeForResult(this, REQUEST_CODE_LOGIN);
            }
        }
    }

    /**
     * Sends a GET to the scanned URL with member_id and is_app=1 added by parseGetUrlHasMethod,
     * and shows the loading dialog until the response arrives.
     */
    private void bindPartnerBuz(String registerUrl) {
        // 登录状态,请求绑定
        DialogUtil.showDialog(loadDialog);
        ParamBuilder builder = new ParamBuilder();
        builder.clear();
        builder.append("member_id", AppStatic.getInstance().getmUserInfo().getMember_id());
        builder.append("is_app", 1);
        NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(builder.getParamList(), registerUrl), new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int statusCode, String resobj) {
                // The dialog is dismissed only while the activity is alive; the response can
                // arrive after it has finished.
                if (!isFinishing()) {
                    DialogUtil.dismissDialog(loadDialog);
                }
                // Non-200 responses close the dialog but show no message.
                if (statusCode == 200) {
                    int status;
                    String msg = null;
                    try {
                        JSONObject obj = new JSONObject(resobj);
                        status = obj.optInt("status");
                        msg = obj.optString("msg");
                        // The parked URL is cleared whenever the body parses as JSON, whatever the
                        // status. optInt and optString do not throw, so only the JSONObject
                        // constructor reaches the catch.
                        HApplication.getApp().bindPartnerURL = "";
                        if (status == 0) { // 成功回调
                            AppUtil.showToast(getApplicationContext(), msg);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // For a non-zero status this shows the server's msg. When parsing failed, msg
                    // is still null, so the fallback text "操作失败" is shown.
                    AppUtil.showToast(getApplicationContext(), AppUtil.isNull(msg) ? "操作失败" : msg);
                }
            }
        }, new Object[] {});
    }

    /**
     * 改变导航栏的颜色以及字体颜色
     */
    public void changeViewBackground(String Tag) {
        if (Tag.equals(TAB1)) {
            homeLayout.setBackgroundResource(R.color.menu_press);
            fishionLayout.setBackgroundResource(R.color.menu_nomal);
            catergoryLayout.setBackgroundResource(R.color.menu_nomal);
            myLayout.setBackgroundResource(R.color.menu_nomal);

            tabTv1.setTextColor(getResources().getColor(R.color.home_yellow));
            tabTv2.setTextColor(getResources().getColor(R.color.text_grey));
            tabTv3.setTextColor(getResources().getColor(R.color.text_grey));
            tabTv5.setTextColor(getResources().getColor(R.color.text_grey));

            tabPic1.setImageResource(R.drawable.home);
            tabPic2.setImageResource(R.drawable.tab_discover2);
            tabPic3.setImageResource(R.drawable.fashion2);
            tabPic5.setImageResource(R.drawable.tab_user2);

        } else if (Tag.equals(TAB2)) {
            homeLayout.setBackgroundResource(R.color.menu_nomal);
            fishionLayout.setBackgroundResource(R.color.menu_press);
            catergoryLayout.setBackgroundResource(R.color.menu_nomal);
            myLayout.setBackgroundResource(R.color.menu_nomal);

            tabTv1.setTextColor(getResources().getColor(R.color.text_grey));
            tabTv2.setTextColor(getResources().getColor(R.color.home_yellow));
            tabTv3.setTextColor(getResources().getColor(R.color.text_grey));
            tabTv5.setTextColor(getResources().getColor(R.color.text_grey));

            tabPic1.setImageResource(R.drawable.home2);
            tabPic2.setImageResource(R.drawable.tab_discover);
            tabPic3.setImageResource(R.drawable.fashion2);
            tabPic5.setImageResource(R.drawable.tab_user2);

        } else if (Tag.equals(TAB3)) {
            homeLayout.setBackgroundResource(R.color.menu_nomal);
            fishionLayout.setBackgroundResource(R.color.menu_nomal);
            catergoryLayout.setBackgroundResource(R.color.menu_press);
            myLayout.setBackgroundResource(R.color.menu_nomal);

            tabTv1.setTextColor(getResources().getColor(R.color.text_grey));
            tabTv2.setTextColor(getResources().getColor(R.color.text_grey));
            tabTv3.setTextColor(getResources().getColor(R.color.home_yellow));
            tabTv5.setTextColor(getResources().getColor(R.color.text_grey));

            tabPic1.setImageResource(R.drawable.home2);
            tabPic2.setImageResource(R.drawable.tab_discover2);
            tabPic3.setImageResource(R.drawable.fashion);
            tabPic5.setImageResource(R.drawable.tab_user2);
        } else if (Tag.equals(TAB5)) {
            homeLayout.setBackgroundResource(R.color.menu_nomal);
            fishionLayout.setBackgroundResource(R.color.menu_nomal);
            catergoryLayout.setBackgroundResource(R.color.menu_nomal);
            myLayout.setBackgroundResource(R.color.menu_press);

            tabTv1.setTextColor(getResources().getColor(R.color.text_grey));
            tabTv2.setTextColor(getResources().getColor(R.color.text_grey));
            tabTv3.setTextColor(getResources().getColor(R.color.text_grey));
            tabTv5.setTextColor(getResources().getColor(R.color.home_yellow));

            tabPic1.setImageResource(R.drawable.home2);
            tabPic2.setImageResource(R.drawable.tab_discover2);
            tabPic3.setImageResource(R.drawable.fashion2);
            tabPic5.setImageResource(R.drawable.tab_user);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_homeLayout:
                tag = TAB1;
                break;
            case R.id.main_fishionLayout:
                tag = TAB2;
                break;
            case R.id.main_catergroyLayout:
                tag = TAB3;
                break;
            case R.id.main_goodBusLayout:
                tag = TAB4;
                break;
            case R.id.main_myLayout:
                // The My tab needs a login; when signed out, the login screen opens and the tag
                // and shown tab stay unchanged.
                if (!AppStatic.getInstance().isLogin) {
                    toLoginActivity();
                    return;
                }
                tag = TAB5;
                // Broadcasts "MyFragment" before switching, then falls through into default, which
                // only breaks.
                sendBroadcast(new Intent("MyFragment"));
            default:
                break;
        }
        switchToFragment(tag);
        changeViewBackground(tag);
    }

    /**
     * Lets callers set the tag, switch the fragment and recolour the bar in one call, in the same
     * order onClick uses.
     */
    public void checkToFragment(String tabelTag) {
        tag = tabelTag;
        switchToFragment(tag);
        changeViewBackground(tag);
    }

    /* 点击再按一次退出程序 */
    private int mClickCount = 0;

    @Override
    public void onBackPressed() {
        // First press: the count is 0, the toast shows, the count becomes 1, and a reset to 0 is
        // scheduled 2000 ms later. A second press inside that window sees 1, cancels the pending
        // reset and exits the app.
        if (mClickCount++ < 1) {
            AppUtil.showToast(this, "再按一次就退出小欧家");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mClickCount = 0;
                }
            }, 2000);
        } else {
            mHandler.removeCallbacksAndMessages(null);
            HApplication.getApp().exit();
            super.onBackPressed();
        }
    }

    /**
     * 获取购物车中商品数量
     */
    private void getGoodBusNum() {
        // Posts with an empty HttpRequester. The response carries a fresh access_token that is
        // stored in preferences and on NetworkWorker before the status is checked, so the token is
        // renewed even when status is not "0".
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_Cart_num_get, new NetworkWorker.ICallback() {

            @Override
            public void onResponse(int statusCode, String resobj) {
                try {
                    JSONObject jsonObject = new JSONObject(resobj);

                    if (jsonObject != null) {
                        // 获取最新的access_token
                        PreferencesUtils.putString(AppStatic.ACCESS_TOKEN, jsonObject.getString("access_token"));
                        NetworkWorker.getInstance().ACCESS_TOKEN = jsonObject.getString("access_token");
                        if (jsonObject.getString("status").equals("0")) {
                            JSONObject jObject = jsonObject.getJSONObject("content");
                            if (jObject != null) {
                                // The count is kept in the static AppStatic.goodBusNum so the
                                // receiver can redraw the badge without a request. Zero hides the
                                // badge; for example, 3 shows "3".
                                AppStatic.goodBusNum = Integer.valueOf(jObject.getString("cart_goods_num"));
                                if (AppStatic.goodBusNum == 0) {
                                    goodBusNumTv.setVisibility(View.INVISIBLE);
                                } else {
                                    goodBusNumTv.setVisibility(View.VISIBLE);
                                    goodBusNumTv.setText(String.valueOf(AppStatic.goodBusNum));
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Object[] {new HttpRequester()});
    }

    /**
     * A "GoodBusNum" broadcast with a "gsNum" extra redraws the badge from the stored count.
     * Without the extra, it fetches the count from the server again.
     */
    class MainReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("gsNum")) {
                // Zero or negative counts hide the badge.
                if (AppStatic.goodBusNum <= 0) {
                    goodBusNumTv.setVisibility(View.INVISIBLE);
                } else {
                    goodBusNumTv.setVisibility(View.VISIBLE);
                    goodBusNumTv.setText(String.valueOf(AppStatic.goodBusNum));
                }
            } else {
                getGoodBusNum();
            }
        }

    }

    public static void invoke(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    private void updateApp() {
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_update_app, new NetworkWorker.ICallback() {

            @Override
            public void onResponse(int statusCode, String resobj) {
                try {
                    JSONObject jsonObject = new JSONObject(resobj);
                    if (jsonObject != null && jsonObject.getString("status").equals("0")) {
                        // The server's min_version and the element at index 1 of getAppVersionName
                        // are both parsed as ints. When the server value is larger, for example 12
                        // against 10, the download URL is stored on AppStatic and the update
                        // dialog is shown.
                        int newVerson = Integer.valueOf(jsonObject.getJSONObject("content").getString("min_version"));
                        int nowVerson = Integer.valueOf(AppUtil.getAppVersionName(getApplicationContext())[1]);
                        if (newVerson > nowVerson) {
                            AppStatic.getInstance().down_url = jsonObject.getJSONObject("content").getString("down_url");
                            showUpdateDialog();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Object[] {new HttpRequester()});
    }

    private void showUpdateDialog() {
        // The dialog is inflated once and reused; later calls only show it again.
        if (mUpdateDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            TextView updateContentTv = (TextView) view.findViewById(R.id.dialog_updateTextTv);
            updateContentTv.setText("您的版本过旧，请下载最新版本");
            TextView update_liji = (TextView) view.findViewById(R.id.dialog_update_liji);
            update_liji.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The confirm button closes the dialog and starts the download through
                    // checkUpdata.
                    mUpdateDialog.dismiss();
                    checkUpdata();
                }
            });
            TextView update_shaohou = (TextView) view.findViewById(R.id.dialog_update_shaohou);
            update_shaohou.setText("取消");
            update_shaohou.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel exits the whole app, so an outdated version cannot be used past this
                    // dialog.
                    mUpdateDialog.dismiss();
                    HApplication.getApp().exit();
                }
            });
            mUpdateDialog = DialogUtil.getCenterDialog(this, view);
            mUpdateDialog.show();
        } else {
            mUpdateDialog.show();
        }
    }

    /**
     * 检查更新
     */
    public void checkUpdata() {
        // The VersionS service is started only when none is found among up to 200 running
        // services, after a 200 ms delay, with isUpdateDownload set. If it is already running, a
        // "downloading" toast is shown instead.
        if (!isServiceRunning(this, VersionS.class.getName(), 200)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(MainActivity.this, VersionS.class);
                    intent.putExtra("isUpdateDownload", true);
                    startService(intent);
                }
            }, 200);
        } else {
            Toast.makeText(this, "正在下载...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares the class name of each running service returned, at most maxNum, with serviceName,
     * and stops at the first match.
     */
    public boolean isServiceRunning(Context context, String serviceName, int maxNum) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(maxNum);
        boolean isRunning = false;
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (serviceInfo.service.getClassName().equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
