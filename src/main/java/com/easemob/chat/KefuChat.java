package com.easemob.chat;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.util.EMLog;

public class KefuChat {
    private static final String TAG = KefuChat.class.getSimpleName();
    private static final String DEFAULT_KEFU_HOST = "http://kefu.easemob.com";
    /**
     * Built during class initialization, so getInstance needs no locking and never returns null.
     */
    private static KefuChat instance = new KefuChat();
    /**
     * Null until setKefuServerAddress runs or getKefuServerAddress fills in the default.
     */
    private String kefuHost;
    
    public static KefuChat getInstance() {
        return instance;
    }
    
    public void setDebugMode(boolean enabled){
        EMChat.getInstance().setDebugMode(enabled);
    }

    public void setLogMode(EMLog.ELogMode mode){
        EMChat.getInstance().setLogMode(mode);
    }

    /**
     * 关闭或打开自动登录
     * @param autologin 是否自动登录
     */
    public void setAutoLogin(boolean autologin){
        EMChat.getInstance().setAutoLogin(autologin);
    }

    /**
     * 标记AppInit已被调用
     */
    public void setAppInited(){
        EMChat.getInstance().setAppInited();
    }


    /**
     * 设置是否以单进程的方式初始化
     * @param singleprocess true则在单进程中使用,false则在多个进程中使用
     */
    public void setInitSingleProcess(boolean singleprocess){
        EMChat.getInstance().setInitSingleProcess(singleprocess);
    }
  
    public void uploadLog(EMCallBack cb){
        EMChat.getInstance().uploadLog(cb);
    }
    
    public String getVersion(){
        // A fixed string returned by this class itself, not a value read from EMChat.
        return "1.0.0";
    }
    
    public Context getAppContext(){
        return EMChat.getInstance().getAppContext();
    }
    
    public void setAppkey(String key) {
        EMChat.getInstance().setAppkey(key);
    }
    
    public String getAppkey() {
        return EMChat.getInstance().getAppkey();
    }
    
    public boolean isLoggedIn(){
        return EMChat.getInstance().isLoggedIn();
    }
    
    public void init(Context context) {
        EMChat.getInstance().init(context);
        //already logged in: open and load the last user's database
       if(EMChat.getInstance().isLoggedIn()){
            String username = EMSessionManager.getInstance().getLastLoginUser();
            // A null or empty last user skips the database step, so init then only starts EMChat.
            if(username != null && !username.equals("")){
                KefuChatManager.getInstance().initDB(username);
                KefuChatManager.getInstance().loadDB();
            }
       }
       
    }
    
    public void setServerAddress(String[] imHosts, String[] restHosts){
        EMChat.getInstance().setServerAddress(imHosts, restHosts);
    }
    
    /**
     * set kefu server, "http://" is prepended when missing<br/>
     * default kefu.easemob.com
     */
    public void setKefuServerAddress(String kefuHost){
        if(!kefuHost.contains("http")){
            this.kefuHost = "http://"+kefuHost;
        }else{
        	this.kefuHost = kefuHost;
        }
        EMLog.d(TAG, "set kefu host:"+this.kefuHost);
    }
    
    public String getKefuServerAddress(){
    	// The default is written back into the field, so every later read returns it until a new
    	// host is set.
    	if(TextUtils.isEmpty(kefuHost)){
    		kefuHost = DEFAULT_KEFU_HOST;
    	}
        return kefuHost;
    }

}
