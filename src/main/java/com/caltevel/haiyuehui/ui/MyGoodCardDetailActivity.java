/*
 * Shows one shopping card's details, fetched by the "rec_id" extra of the launching intent: card
 * number, amount split into integer and decimal parts, memo text and a list of usage records, with
 * a no-data text when there are no records. onCreate finds the views, starts the detail request
 * and registers that same request as the load-error retry. The detail POST drives the load state
 * inherited from BaseActivity through showLoading, showSuccess and showFailture. A dialog, built
 * on first use, collects a card number and password and posts them to the bind endpoint, then
 * reports the server's answer in a toast. onClick handles taps on both the page and the dialog.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.MyGCDetailAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.model.GoodCardInfo;
import com.caltevel.haiyuehui.model.LogInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功  能:我的购物卡详情
 */
public class MyGoodCardDetailActivity extends BaseActivity {
    private TextView mIDTv;			//卡号

    /**
     * These two views show the amount together: the integer part with a " ¥" prefix, and the
     * decimal part with its leading dot.
     */
    private TextView mPirce1Tv;		//钱的整数
    private TextView mPirce2Tv;		//钱的小数点

    private TextView mContentTv;		//文本

    /**
     * Shown only when the response has at least one log entry; otherwise it and mLogTv are hidden
     * and mNoDataTv is shown instead.
     */
    private ListView mListView;		//购物卡记录
    private TextView mLogTv;			//记录头部文字
    private TextView mNoDataTv;

    private MyGCDetailAdapter mAdapter;

    /**
     * Built by showBindingDialog the first time it runs and then kept, so the two EditTexts below
     * are null until then; its buttons report to this activity's onClick.
     */
    private Dialog mBindingDialog;		// 绑定窗口
    private EditText dCardIdEdt;		// 绑定窗口 - 卡号
    private EditText dCardPwEdt;		// 绑定窗口 - 密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActiviyContextView(R.layout.activity_mygcdetail, true, true);

        setTitleText("", "购物卡", 0, true);


        initView();

        // getStringExtra returns null when the extra is absent, and that null is passed on as the
        // rec_id parameter.
        getData(getIntent().getStringExtra("rec_id"));

        mLoadStateController.setOnLoadErrorListener(new LoadStateController.OnLoadErrorListener() {
            @Override
            public void onAgainRefresh() {
                getData(getIntent().getStringExtra("rec_id"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mygcdetail_bindingLayout:
                showBindingDialog();
                break;
            case R.id.mygcdetail_buyLayout:
                startActivity(new Intent(this, GoodCardSpecialActivity.class));
                break;
            // These two ids belong to the binding dialog's view, which is built with this activity
            // as its listener, so they only arrive once mBindingDialog exists.
            case R.id.dialog_bindingGC_closeIv:
                mBindingDialog.dismiss();
                break;
            case R.id.dialog_bindingGC_okBtn:
                // The dialog closes before the fields are checked, so an empty field shows its
                // toast with the dialog already gone; the typed text stays in the reused EditTexts
                // for the next show.
                mBindingDialog.dismiss();

                String d_card_sn = dCardIdEdt.getText().toString();
                if (TextUtils.isEmpty(d_card_sn)) {
                    Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
                    return;
                }

                String d_card_pass = dCardPwEdt.getText().toString();
                if (TextUtils.isEmpty(d_card_pass)) {
                    Toast.makeText(this, "请输入购物卡密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                getCardBind(d_card_sn, d_card_pass);
                break;
        }
    }


    /**
     * 绑定购物卡
     *
     * @param card_sn	卡号
     * @param card_pass	密码
     */
    private void getCardBind(String card_sn, String card_pass) {
        // lodDialog is shown before posting and dismissed first thing in the callback, so it
        // closes whether the response succeeds, fails or cannot be parsed.
        DialogUtil.showDialog(lodDialog);
        HttpRequester requester = new HttpRequester();
        requester.mParams.put("card_sn", card_sn);
        requester.mParams.put("card_pass", card_pass);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_bind, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int taskId, String result) {
                DialogUtil.dismissDialog(lodDialog);
                try {
                    JSONObject rsObject = new JSONObject(result);
                    // Status "0" means the card was bound; any other status shows the server's
                    // "message". A body that isn't JSON or lacks these keys throws JSONException,
                    // which is only logged, so no toast appears.
                    if (rsObject != null && rsObject.getString("status").equals("0")) {
                        Toast.makeText(MyGoodCardDetailActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MyGoodCardDetailActivity.this, rsObject == null ? "" : rsObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, requester);
    }

    /**
     * 获取购物卡详情
     *
     * @param rec_id
     */
    private void getData(String rec_id) {
        // showLoading here is ended in the callback by showSuccess, or by showFailture when the
        // status isn't "0" or parsing throws.
        showLoading();
        HttpRequester mHttpRequester = new HttpRequester();
        mHttpRequester.mParams.put("rec_id", rec_id);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_detail, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int taskId, String result) {
                try {
                    JSONObject bodyObject = null;
                    JSONObject rsObject = new JSONObject(result);
                    if (rsObject != null) {
                        if ("0".equals(rsObject.getString("status"))) {//请求状态码

                            // The content object carries the card under "item" and its records
                            // under "logs"; getJSONObject and getJSONArray throw if either key is
                            // missing, which ends in the catch and showFailture.
                            bodyObject = rsObject.getJSONObject("content");
                            if (bodyObject != null) {
                                showSuccess();

                                Gson gson = new Gson();
                                GoodCardInfo cardInfo = gson.fromJson(bodyObject.getJSONObject("item").toString(), GoodCardInfo.class);
                                if (cardInfo != null) {
                                    sett("卡号：" + cardInfo.getCard_sn(), mIDTv);

                                    // Splits at the first dot and keeps the dot with the decimals:
                                    // "100.50" gives index 3, so the views show " ¥100" and ".50".
                                    if (cardInfo.getCard_amount().contains(".")) {
                                        String pirce1 = cardInfo.getCard_amount().substring(0, cardInfo.getCard_amount().indexOf("."));
                                        String pirce2 = cardInfo.getCard_amount().substring(cardInfo.getCard_amount().indexOf("."), cardInfo.getCard_amount().length());
                                        mPirce1Tv.setText(" ¥" + pirce1);
                                        mPirce2Tv.setText(pirce2);
                                    } else {
                                        // Without a dot, for example "100", the whole amount goes
                                        // into the first view as " ¥100", and the decimal view is
                                        // not set in this branch.
                                        mPirce1Tv.setText(" ¥" + cardInfo.getCard_amount());
                                    }
                                    sett(cardInfo.getMemo(), mContentTv);
                                } else {
                                    showFailture();
                                }

                                // Gson maps the "logs" array onto LogInfo items through the
                                // TypeToken; an empty array hides the list and its header text and
                                // shows mNoDataTv.
                                List<LogInfo> mList = gson.fromJson(bodyObject.getJSONArray("logs").toString(), new TypeToken<List<LogInfo>>() {
                                }.getType());
                                if (mList != null && mList.size() > 0) {
                                    // A new adapter is created on each successful load rather than
                                    // updating an existing one.
                                    mAdapter = new MyGCDetailAdapter(MyGoodCardDetailActivity.this, mList);
                                    mListView.setAdapter(mAdapter);
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    mLogTv.setVisibility(View.GONE);
                                    mNoDataTv.setVisibility(View.VISIBLE);

                                }
                            }
                        } else {
                            showFailture();
                        }
                    }
                } catch (JSONException e) {
                    showFailture();
                    e.printStackTrace();
                }
            }
        }, mHttpRequester);

    }

    /**
     * 设置值
     *
     * @param tString
     * @param tView
     */
    private void sett(String tString, TextView tView) {
        // A null string is shown as empty text. The card-number call passes an already
        // concatenated string, which is never null, so this matters mainly for the memo.
        tView.setText(tString == null ? "" : tString);
    }

    /**
     * onCreate calls this before getData, so the views exist before any response callback writes
     * to them.
     */
    private void initView() {

        mIDTv = (TextView) findViewById(R.id.mygcdetail_idTv);
        mPirce1Tv = (TextView) findViewById(R.id.mygcdetail_price1Tv);
        mPirce2Tv = (TextView) findViewById(R.id.mygcdetail_price2Tv);

        mContentTv = (TextView) findViewById(R.id.mygcdetail_contentTv);

        mListView = (ListView) findViewById(R.id.mygcdetail_lv);
        mNoDataTv = (TextView) findViewById(R.id.mygcdetail_noDataTv);
        mLogTv = (TextView) findViewById(R.id.mygcdetail_tv);

        findViewById(R.id.mygcdetail_bindingLayout).setOnClickListener(this);
        findViewById(R.id.mygcdetail_buyLayout).setOnClickListener(this);
    }

    /**
     * 显示绑定实体购物卡窗口
     */
    private void showBindingDialog() {
        // The EditText fields are assigned only in this branch, which onClick relies on when the
        // ok button reads them.
        if (mBindingDialog == null) {
            View darwingView = LayoutInflater.from(this).inflate(R.layout.dialog_bindinggoodcard, null);
            darwingView.findViewById(R.id.dialog_bindingGC_okBtn).setOnClickListener(this);
            darwingView.findViewById(R.id.dialog_bindingGC_closeIv).setOnClickListener(this);

            dCardIdEdt = (EditText) darwingView.findViewById(R.id.dialog_bindingGC_idEdt);
            dCardPwEdt = (EditText) darwingView.findViewById(R.id.dialog_bindingGC_pwEdt);

            mBindingDialog = DialogUtil.getMenuDialog(this, darwingView);
            mBindingDialog.show();
        } else {
            mBindingDialog.show();
        }
    }
}
