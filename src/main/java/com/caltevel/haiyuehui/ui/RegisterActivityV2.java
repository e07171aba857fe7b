/*
 * Runs the member registration screen, which collects a phone number as the username, a password,
 * an image safe code, an SMS code, and an optional service code and region, then posts them to the
 * register endpoint. On create it builds a one-minute countdown, binds the views and listeners,
 * and looks up partner details from a scanned bind URL if one is stored. It also loads the
 * safe-code image. Sending an SMS code starts the countdown, which keeps the send button locked
 * until the countdown finishes or a failed response resets it. The three region fields are filled
 * by the partner lookup or by the region picker result, and register reads them. A successful
 * registration stores the token and user, sends a broadcast, opens the success screen and finishes
 * with RESULT_OK.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.HApplication;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CustomToast;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.ThirdUser;
import com.caltevel.haiyuehui.model.UserInfo;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view uses this activity as its listener, and onClick tells them apart by
 * identity; any view it does not match goes to BaseActivity.onClick.
 */
public class RegisterActivityV2 extends BaseActivity implements View.OnClickListener{

    EditText edUsername;
    EditText edPwd;
    EditText serverCodeEdt;
    TextView btnSubmit;

    TextView placeTv;
    CheckBox cbShowPwd;
    EditText etSafeCode;
    ImageView ivSafeCode;
    ImageView ivSafeCodeRefresh;
    TextView tvGetCaptcha;
    EditText etCaptcha;
    TextView tvBackLogin;
    TextView tvProtocol;
    String phone;
    String code;
    /**
     * These stay null until the partner lookup or the region picker sets them; register sends all
     * three only when region_code is non-empty.
     */
    private String region_code,region_name,region_province;
    private TimeCount timeCount;
    /**
     * Label counter for the send button, separate from the timer's own remaining milliseconds; it
     * drops by one per tick and goes back to 60 on finish, on failure or on a parse error.
     */
    private int time = 60;//倒计时，秒

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.phone = getIntent().getStringExtra("phone");
        this.code = getIntent().getStringExtra("code");
        // 60000 ms in total with 1000 ms ticks, so onTick fires about once a second for one
        // minute.
        this.timeCount = new TimeCount(60000 , 1000);
        // initView must run before setListener and the network calls, because they use the view
        // fields it assigns.
        initView();
        setListener();
        getScanPartnerBuzInfo();
        getAccessCode();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The layout is set before any findViewById below; the lookups need the inflated content
        // view to find these ids.
        setActiviyContextView(R.layout.activity_register_v2,false,true);
        setTitleText("" , "会员注册" , 0 , true);
        edUsername = (EditText)findViewById(R.id.et_user_name3);
        edPwd = (EditText)findViewById(R.id.et_set_pwd3);
        serverCodeEdt = (EditText) findViewById(R.id.et_set_fuwuCodeEdt);
        placeTv = (TextView) findViewById(R.id.et_set_placeTv);
        btnSubmit = (TextView)findViewById(R.id.btn_submit3);
        cbShowPwd = (CheckBox)findViewById(R.id.cb_show_pwd3);
        etSafeCode = (EditText)findViewById(R.id.et_safe_code);
        ivSafeCode = (ImageView)findViewById(R.id.iv_safe_code);
        ivSafeCodeRefresh = (ImageView)findViewById(R.id.iv_safe_code_refresh);
        tvGetCaptcha = (TextView)findViewById(R.id.tv_get_captcha);
        etCaptcha = (EditText)findViewById(R.id.et_captcha);
        tvBackLogin = (TextView)findViewById(R.id.tv_back_login);
        tvProtocol = (TextView)findViewById(R.id.tv_contact_server1);
    }
    /**
     * 设置监听事件
     */
    private void setListener () {
        btnSubmit.setOnClickListener(this);
        tvGetCaptcha.setOnClickListener(this);
        placeTv.setOnClickListener(this);
        ivSafeCodeRefresh.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvBackLogin.setOnClickListener(this);
        // Both fields share one watcher, so an edit in either one re-checks whether the submit
        // button is enabled.
        edPwd.addTextChangedListener(watcher);
        edUsername.addTextChangedListener(watcher);
        cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){
                    edPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance()); //显示密码
                }else {
                    edPwd.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏密码
                }
            }
        });
    }

    private void firstCheckToQuickLogin(){
        // 获取安全码
        getAccessCode();
    }

    /**
     * 获取安全码
     */
    private void getAccessCode() {
        // Appending Math.random() makes each refresh request a different URL; the current access
        // token goes along so the image belongs to this session.
        Image13Loader.getInstance().loadImageFade(AppUrls.getInstance().URL_GET_SAFE_CODE + "&access_token=" + NetworkWorker
                .getInstance().ACCESS_TOKEN + "&random=" + Math.random() ,ivSafeCode);
        DialogUtil.showDialog(lodDialog);

        ParamBuilder params = new ParamBuilder();
        params.clear();

        // Requests a temporary login token with an empty parameter list; the callback dismisses
        // the dialog and parses the body, and it changes no field or view.
        NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_LOGIN_TEMP_TOKEN),
                new NetworkWorker.ICallback() {

                    @Override
                    public void onResponse(int statusCode, String result) {
                        // The dialog is dismissed only while the activity is not finishing, since
                        // the response can arrive after the screen has closed.
                        if(!isFinishing()){
                            DialogUtil.dismissDialog(lodDialog);
                        }
                        if (statusCode == 200) {
                            try {
                                JSONObject mJsonObject = new JSONObject(result);
                                int status = mJsonObject.optInt("status");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                }, new Object[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer touch tvGetCaptcha once the activity is
        // destroyed.
        if(timeCount != null){
            timeCount.cancel();
        }
    }

    /**
     * 获取短信验证码
     */
    private void getCaptchaLoginCode() {
        String captcha = etSafeCode.getText().toString();
        // The safe code must be non-empty and the phone exactly 11 characters; a 10-digit entry is
        // rejected here before any request or countdown.
        if(captcha.length() == 0){
            AppUtil.showToast(this , "请输入安全码");
            return;
        }
        String phone = edUsername.getText().toString();
        if(phone.length() != 11){
            AppUtil.showToast(this , "请输入正确手机号码");
            return;
        }
        // The countdown starts before the request goes out, so the button is locked while waiting;
        // every failure path below cancels it and restores the label.
        timeCount.start();
        DialogUtil.showDialog(lodDialog);
        ParamBuilder params = new ParamBuilder();
        params.append("captcha" , captcha);
        params.append("phone" , phone);
        params.append("type" , "1");

        NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_REGIST_CAPTCHA_CODE),
                new NetworkWorker.ICallback() {

                    @Override
                    public void onResponse(int statusCode, String result) {
                        if(!isFinishing()){
                            DialogUtil.dismissDialog(lodDialog);
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Success is the string status "0". Any other status shows the server
                            // message, or a fixed text when the message is empty, and then unlocks
                            // the button.
                            if(jsonObject != null && "0".equals(jsonObject.optString("status"))){
                                AppUtil.showToast(getApplicationContext() , "验证码发送成功！");
                            }else{
                                if(jsonObject != null){
                                    AppUtil.showToast(getApplicationContext() , TextUtils.isEmpty(jsonObject.optString("message")) ? "验证码获取失败" : jsonObject.optString("message"));
                                }else{
                                    AppUtil.showToast(getApplicationContext() , "验证码获取失败");
                                }
                                // Reset the countdown state so the user can ask again at once, and
                                // the next countdown label starts from 60.
                                timeCount.cancel();
                                tvGetCaptcha.setEnabled(true);
                                tvGetCaptcha.setText("发送验证码");
                                time = 60;
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON counts as a failure without a toast,
                            // and the send button is restored the same way.
                            timeCount.cancel();
                            tvGetCaptcha.setEnabled(true);
                            tvGetCaptcha.setText("发送验证码");
                            time = 60;
                            e.printStackTrace();
                        }
                    }
                }, new Object[0]);
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only this callback acts, so the button state is re-evaluated after every edit to the
            // username or password.
            checkSubmitBtn();
        }
    };
    /**
     * 判断注册按钮是否可点击
     */
    private boolean checkSubmitBtn(){
        // Enables submit only when neither field is blank as judged by AppUtil.isNull, and returns
        // the same flag; onClick checks the lengths later.
        boolean enable = true;
        if(checkEditor(edUsername) && checkEditor(edPwd)){
            btnSubmit.setEnabled(true);
        }else{
            enable = false;
            btnSubmit.setEnabled(false);
        }
        return enable;
    }
    public boolean checkEditor(EditText otherEt) {
        boolean result = false;
        Editable editable = otherEt.getText();
        // A null Editable or text that AppUtil.isNull accepts counts as empty.
        if (editable != null && !AppUtil.isNull(editable.toString())) {
            result = true;
        }
        return result;
    }
    @Override
    public void onClick(View v) {
        if(v == btnSubmit){
            String name = edUsername.getText().toString();
            String pw = edPwd.getText().toString();

            // Both bounds are inclusive: the username needs 3 to 24 characters and the password 6
            // to 24. A 2-character name or a 25-character password stops here with a toast.
            if(name.length() >= 3 && name.length() <= 24){
            }else{
                Toast.makeText(this , "用户名不能少于3位，且不能超过24位" , Toast.LENGTH_SHORT).show();
                return;
            }
            if(pw.length() >= 6 && pw.length() <= 24){
            }else{
                Toast.makeText(this , "密码不能少于6位，且不能超过24位" , Toast.LENGTH_SHORT).show();
                return;
            }
            register(name , pw);
        }else if(v == placeTv){
            // The region picker opens only once AppStatic.finishRegion is set. Request code 1 is
            // the one that onActivityResult matches.
            if(!AppStatic.finishRegion){
                CustomToast.showToast(this , getResources().getString(R.string.region_nodata) , 1500);
            }else{
                startActivityForResult(new Intent(this , RegionActivity.class).putExtra("Register", true) , 1);
            }

        }else if(v == tvGetCaptcha){
            getCaptchaLoginCode();
        }else if(v == ivSafeCodeRefresh){
            getAccessCode();
        }else if(v == tvBackLogin){
            // Without an isFinish extra, the login screen is opened before this one closes; with
            // it, this screen just finishes back to the caller.
            if(TextUtils.isEmpty(getIntent().getStringExtra("isFinish"))){
                startActivity(new Intent(this , UserLoginActivity.class));
            }
            finish();
        }else if(v == tvProtocol){
            startActivity(new Intent(this , ProtocollActivity.class));
        }else{
            super.onClick(v);
        }

    }
    /**
     * 注册
     */
    private void register(String name , String pw) {

        String safecode = etSafeCode.getText().toString();
        // The image safe code and the SMS code are both required; either one being empty ends
        // registration with a toast before the dialog appears.
        if(safecode.length() == 0){
            AppUtil.showToast(this , "请输入安全码");
            return;
        }
        String code = etCaptcha.getText().toString();
        if(code.length() == 0){
            AppUtil.showToast(this , "请输入验证码");
            return;
        }

        DialogUtil.showDialog(lodDialog);
        ParamBuilder params = new ParamBuilder();
        // The username goes up as phone and the image safe code as captcha. The password goes into
        // the HttpRequester's own params, passed as the post's extra argument, while the other
        // values are built into the URL by parseGetUrlHasMethod.
        params.append("phone", name);
        params.append("captcha", safecode);
        HttpRequester requester = new HttpRequester();
        requester.mParams.put("password", pw);
        params.append("code", code);
        params.append("mobile_key", HApplication
                .getApp().push_regestion_id);
        // The service code is added only when typed in or filled by the partner lookup.
        if(!TextUtils.isEmpty(serverCodeEdt.getText().toString())){
            params.append("rem_code", serverCodeEdt.getText().toString());
        }
        if(!TextUtils.isEmpty(region_code)){
            params.append("region_code", region_code);
            params.append("region_name", region_name);
            params.append("region_province", region_province);
        }
        final UserInfo userInfo = AppStatic.getInstance().getUser();
        Bundle data = getIntent().getBundleExtra("data");// 联合登录的快速注册（BindAccountActivity）带来的第三方用户
        // The third-party identity comes from the data bundle when one is present, otherwise from
        // the stored user; with neither it stays null and no third-party field is sent.
        ThirdUser thirdUser = data != null ? (ThirdUser) data.getSerializable("third_user") : userInfo != null ? userInfo.getThirdUser() : null;
        if(thirdUser != null){
            // partnerType 1 sends the QQ openId and 2 sends the WeChat unionid; any other value
            // adds nothing.
            if(thirdUser.partnerType == 1){
                //QQ登录
                params.append("qq_openid", thirdUser.openId);
            }else if(thirdUser.partnerType == 2){
                //微信登录
                params.append("weichat_id", thirdUser.unionid);
            }
        }

        NetworkWorker.getInstance().post(
                APIUtil.parseGetUrlHasMethod(params.getParamList(),
                        AppUrls.getInstance().URL_register), new NetworkWorker.ICallback() {

                    @Override
                    public void onResponse(int statusCode, String result) {
                        // Dismissed without the isFinishing check the other callbacks use.
                        DialogUtil.dismissDialog(lodDialog);
                        try {
                            JSONObject jsobj = new JSONObject(result);

                            // The token is saved to preferences and to NetworkWorker whenever the
                            // response carries one, even when status is not "0".
                            if (jsobj.has("access_token")) {
                                PreferencesUtils.putString("access_token", jsobj
                                        .getString("access_token"));
                                NetworkWorker.getInstance().ACCESS_TOKEN = jsobj
                                        .getString("access_token");//保存AccessToken
                            }

                            // getString throws if status is missing, which lands in the catch with
                            // nothing shown to the user.
                            if (jsobj.getString("status").equals("0")) {
                                Toast.makeText(RegisterActivityV2.this, "注册成功", Toast.LENGTH_SHORT)
                                        .show();
                                //解析信息
                                BaseObject<UserInfo> oUser = GsonParser.getInstance().parseToObj(result, UserInfo.class);
                                // Login state is set in memory and in preferences, and the parsed
                                // user is both kept in AppStatic and saved before the analytics
                                // sign-in reads its member id.
                                AppStatic.getInstance().isLogin = true;
                                PreferencesUtils.putBoolean("isLogin" , true);
                                AppStatic.getInstance().setmUserInfo(oUser.content);
                                AppStatic.getInstance().saveUser(oUser.content);
                                MobclickAgent.onProfileSignIn(AppStatic.getInstance().getmUserInfo().getMember_id());
                                Intent intent = new Intent();
                                intent.setAction("GoodBusNum");
                                sendBroadcast(intent);//发送GoodBusNum广播
                                // RESULT_OK tells a caller that used invoke, with request code 2,
                                // that registration succeeded.
                                RegistSuccessActivity.invoke(RegisterActivityV2.this);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(RegisterActivityV2.this,
                                        jsobj.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Object[] { requester });
    }

    /**
     * 获取扫码绑定注册页面的商家信息
     */
    private void getScanPartnerBuzInfo(){
        // Runs only when a scanned bind URL is stored on the application; otherwise no dialog is
        // shown and nothing is requested.
        if(AppUtil.isNull(HApplication.getApp().bindPartnerURL)){
            return;
        }
        DialogUtil.showDialog(lodDialog);

        ParamBuilder params = new ParamBuilder();
        params.clear();
        params.append("member_id", "");
        params.append("is_app", 1);

        NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(params.getParamList(), HApplication.getApp().bindPartnerURL),
                new NetworkWorker.ICallback() {

                    @Override
                    public void onResponse(int statusCode, String result) {
                        if(!isFinishing()){
                            DialogUtil.dismissDialog(lodDialog);
                        }
                        if (statusCode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.optInt("status");
                                String msg = jsonObject.optString("msg");
                                // The stored bind URL is cleared on any parseable 200 response,
                                // whatever its status, so a later call returns early at the check
                                // above.
                                HApplication.getApp().bindPartnerURL = "" ;
                                if(status == 0){
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if(data != null){
                                        // getJSONObject throws if rem is missing, and the catch
                                        // below absorbs that with no change to the form.
                                        data = data.getJSONObject("rem");
                                        if(data != null){
                                            region_code = data.optString("member_areaid");
                                            region_name = data.optString("member_areainfo");
                                            region_province = data.optString("member_provinceid");
                                            String serverCode = data.optString("rem_code");
                                            String cityCode = data.optString("member_cityid");
                                            // Partner values are written into the form and the
                                            // views are disabled so the user cannot change them;
                                            // the place view is locked only when both the area id
                                            // and the province id are present.
                                            if(!AppUtil.isNull(serverCode)){
                                                serverCodeEdt.setText(serverCode);
                                                serverCodeEdt.setEnabled(false);
                                            }
                                            if(!AppUtil.isNull(region_code) && !AppUtil.isNull(region_province)){
                                                placeTv.setText(region_name);
                                                placeTv.setEnabled(false);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Object[0]);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the region picker's request code 1 with RESULT_OK updates the region fields and the
        // place label.
        if (resultCode == RESULT_OK && requestCode == 1) {

            region_code = data.getStringExtra("region_code");
            region_name = data.getStringExtra("region_name");
            region_province = data.getStringExtra("region_province");

            placeTv.setText(region_name);
        }
    }
    /**
     * Starts with request code 2, so the caller can watch for the RESULT_OK set after a successful
     * registration.
     */
    public static void invoke(Activity context){
        Intent intent = new Intent(context , RegisterActivityV2.class);
        context.startActivityForResult(intent , 2);
    }
    /**
     * Inner class so its callbacks can reach the activity's tvGetCaptcha and time fields.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tvGetCaptcha.setEnabled(true);
            tvGetCaptcha.setText("发送验证码");
            time = 60;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // Each tick shows the current value and then decrements it, so the label reads 60,
            // then 59, and so on while the timer runs.
            tvGetCaptcha.setEnabled(false);
            tvGetCaptcha.setText("重新发送（" + time + "）");
            time--;
        }
    }

}
