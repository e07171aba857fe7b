/*
 * Bridge object that a WebView exposes to page JavaScript: each @JavascriptInterface method opens
 * a native page, starts payment, or steers the WebView when a script calls it. WebView runs these
 * methods off the UI thread, so the ones that touch mWebView or finish the Activity post their
 * work with runOnUiThread. One Activity and one WebView are held for every call. commonJumpToPage
 * is the generic entry: it parses a JSON request, checks its code against an MD5 of a fixed prefix
 * plus the type, and only then dispatches on the type.
 */
package com.caltevel.haiyuehui.listener;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.core.framework.util.MD5Util;
import com.caltevel.haiyuehui.model.Fishion;
import com.caltevel.haiyuehui.ui.CategorySelectActivity;
import com.caltevel.haiyuehui.ui.CommonWebActivity;
import com.caltevel.haiyuehui.ui.FishionDetailActivity;
import com.caltevel.haiyuehui.ui.GoodDetailActivity;
import com.caltevel.haiyuehui.ui.GoodsCommentActivity;
import com.caltevel.haiyuehui.ui.MainActivity;
import com.caltevel.haiyuehui.ui.OrderDetailActivity;
import com.caltevel.haiyuehui.ui.RegisterActivityV2;
import com.caltevel.haiyuehui.ui.ScanActivity;
import com.caltevel.haiyuehui.ui.SearchActivity;
import com.caltevel.haiyuehui.ui.UserLoginActivity;
import com.caltevel.haiyuehui.ui.WayPayActivity;
import com.caltevel.haiyuehui.utils.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供网页JS调用的本地接口
 */
public class JSInvokeJavaInterface
{
    private Activity context;
    private WebView mWebView;

    /**
     * Both references live as long as the bridge: the Activity is the starting point for every
     * navigation, and the WebView is what back, forward and stop act on.
     */
    public JSInvokeJavaInterface(Activity context, WebView webView)
    {
        this.context = context;
        this.mWebView = webView;
    }

    /**
     * 跳转到订单页面
     */
    @JavascriptInterface
    public void toSettlementPage(String url)
    {
        // The url is opened with a null second argument.
        CommonWebActivity.invoke(context,url,null);
    }

    /**
     * 跳转到商品详情页
     * 
     * @param goodsid
     *            商品id
     */
    @JavascriptInterface
    public void goodsDetailPage(String goodsid)
    {

        GoodDetailActivity.invoke(context, goodsid);
    }

    /**
     * 跳转到登录页面
     */
    @JavascriptInterface
    public void toLoginPage()
    {
        // Starts login for a result, passing 2 as the second argument.
        UserLoginActivity.invokeForResult(context, 2);
    }

    /**
     * 跳转到首页
     */
    @JavascriptInterface
    public void lookAround()
    {
        // Opens MainActivity with the extra "tag" set to "tab1".
        context.startActivity(new Intent(context, MainActivity.class).putExtra("tag","tab1"));
    }
    
    /**
     * 支付
     */
    @JavascriptInterface
    public void pay(String pay_sn,String priceAll)
    {

        // Payment serial and total are passed on as string extras; nothing is parsed here.
        Intent okIntent = new Intent(context, WayPayActivity.class);
        okIntent.putExtra("priceAll", priceAll);
        okIntent.putExtra("pay_sn", pay_sn);
        context.startActivity(okIntent);
        // Called directly, so once the UI thread runs the posted task, the web page stops loading
        // and the Activity closes, after WayPayActivity has been started.
        finishNativePage();
    }
    

    /**
     * 后退网页
     */
    @JavascriptInterface
    public void backWebPage()
    {
        // WebView methods must run on the UI thread, hence the posted Runnable.
        context.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    mWebView.goBack();
                }
            });
    }

    /**
     * 前进网页
     */
    @JavascriptInterface
    public void nextWebPage()
    {
        context.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    mWebView.goForward();
                }
            });
    }

    /**
     *结束native页面 并stopLoading
     */
    @JavascriptInterface
    public void finishNativePage()
    {
        context.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    // Loading stops before finish, so the page does no further work while the
                    // Activity closes.
                    mWebView.stopLoading();
                    context.finish();
                }
            });
    }

    /**
     * 通用跳转，按type及校验码跳转到对应页面
     * 
     * @param jsonStr
     */
    @JavascriptInterface
    public void commonJumpToPage(String jsonStr)
    {
        // type is assigned once, from tempType after the try, because parsing may fail partway.
        final int type;
        JSONArray param = null;
        String tokenCode = "";
        int tempType = 0;
        // Expected input is like {"type":1,"params":["123"],"code":"..."}. The opt methods give 0,
        // null and "" for missing keys. On a parse error the defaults stay, so type is 0, param is
        // null and tokenCode is empty.
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            tempType = jsonObject.optInt("type");
            param = jsonObject.optJSONArray("params");
            tokenCode = jsonObject.optString("code");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        type = tempType;

        // Runs only when code equals the MD5 of the prefix joined to the type; for example, type 1
        // hashes "bolaa_hyh_1". On a mismatch a toast is shown on the UI thread and the call
        // stops.
        if (!MD5Util.getMD5("bolaa_hyh_" + type).equals(tokenCode))
        {
            context.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        AppUtil.showToast(context, "非法操作");
                    }
                });

            return;
        }
        // A negative type or an absent params array stops here even after the code matched, so
        // types 2, 3, 6, 7 and 8 still need a params array although they read nothing from it.
        if (type < 0 || param == null)
        {
            return;
        }
        switch (type)
        {
        case 0:
            // 跳转到内部浏览器
            CommonWebActivity.invoke(context, param.optString(0),null);
            break;
        case 1:
            // 跳转到商品详情
            GoodDetailActivity.invoke(context, param.optString(0));
            break;
        case 2:
            // 跳转到登录页
            UserLoginActivity.invoke(context);
            break;
        case 3:
            // 跳转到分类
            CategorySelectActivity.invoke(context);
            break;
        case 4:
            // 跳转到精彩呈现的攻略页
            Fishion fishion = new Fishion();
            // optInt gives 0 when the first param is missing or not a number; article_id is the
            // only field set on the new Fishion.
            fishion.article_id = param.optInt(0);
            FishionDetailActivity.invoke(context, fishion);
            break;
        case 5:
            // 跳转到商品评论
            GoodsCommentActivity.invoke(context, param.optInt(0));

            break;
        case 6:
            // 跳转到注册页
            RegisterActivityV2.invoke(context);

            break;
        case 7:
            // 跳转到扫一扫
            Intent intent = new Intent();
            intent.setClass(context, ScanActivity.class);
            // With FLAG_ACTIVITY_CLEAR_TOP, if a ScanActivity is already in the task, the
            // activities above it are cleared and it comes to the front.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

            break;
        case 8:
        	//跳转到搜索页面
        	SearchActivity.invoke(context, 0, null,null);
            break;
            
        case 9:
          //跳转到订单页，带订单号
        	Intent orderIntent = new Intent();
			orderIntent.setClass(context,OrderDetailActivity.class);
			// The order id is passed as a string extra named "orderId".
			orderIntent.putExtra("orderId", param.optString(0));
			context.startActivity(orderIntent);
			
            break;
        // Types above 9 are ignored without notice.
        default:
            break;
        }
    }
}
