/*
 * Lists the user's shopping cards and lets them bind a physical card, or check a card's balance
 * before binding it. The card list is reloaded from the server in every onResume and on load-error
 * retry. The results refill mList and switch between the list with its divider and a no-data
 * layout, also setting or clearing the title's right-hand text "购买". Tapping a row with a
 * non-empty rec_id opens MyGoodCardDetailActivity with that id. One input dialog, built on first
 * use, posts the number and password either to the balance endpoint, which writes into the dialog,
 * or to the bind endpoint, whose success opens a confirmation dialog that reloads the list.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.GoodCODAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.model.GoodCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功  能: 我的购物卡
 */
public class MyGoodCardListActivity extends BaseActivity {

    private ListView mListView;
    private GoodCODAdapter mAdapter;
    /**
     * getData clears and refills this same instance in place, and the row click handler reads
     * entries from it by position, so it must stay in step with what the adapter shows.
     */
    private List<GoodCardInfo> mList;

    /**
     * Visible only while at least one card is listed.
     */
    private View mLineView;
    private RelativeLayout mNoLayout;

    /**
     * Stays shown with no cards too, so a first physical card can be bound.
     */
    private Button mBindingBtn;//绑定按钮
    /*------- dialog ---------*/
    private Dialog mAddDialog;//绑定按钮弹框
    /**
     * Assigned the first time showAddDialog runs; the dialog buttons that read them can only be
     * tapped after that.
     */
    private EditText mCardIDEdt;//输入的卡号
    private EditText mCardPWEdt;//输入的密码
    /**
     * Filled by getCardBlance and reset to a placeholder each time the dialog is reopened.
     */
    private TextView mBalanceTv;//余额显示

    /**
     * Created on the first successful bind and reused afterwards.
     */
    private Dialog mSucDialog;//绑定成功提示框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActiviyContextView(R.layout.activity_mygoodcardlist, true, true);

        // Starts with "购买" on the right; getData later keeps or clears it depending on whether any
        // card comes back.
        setTitleTextRightText("", "购物卡", "购买", true);


        mListView = (ListView) findViewById(R.id.myGoodCardList_lv);
        mBindingBtn = (Button) findViewById(R.id.myGoodCardList_okBtn);
        mLineView = findViewById(R.id.myGoodCardList_line);
        mNoLayout = (RelativeLayout) findViewById(R.id.myGoodCardList_noDataLayout);

        findViewById(R.id.myGoodCardList_noDataTv).setOnClickListener(this);
        mBindingBtn.setOnClickListener(this);

        mBindingBtn.setText("绑定实体购物卡");


        // The list and adapter are created empty before any request, so getData and the row
        // listener always find them.
        mList = new ArrayList<GoodCardInfo>();
        mAdapter = new GoodCODAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows with an empty or missing rec_id do nothing; position indexes mList, which
                // the adapter was built on.
                if (!TextUtils.isEmpty(mList.get(position).getRec_id())) {
                    Intent mIntent = new Intent(MyGoodCardListActivity.this, MyGoodCardDetailActivity.class);
                    mIntent.putExtra("rec_id", mList.get(position).getRec_id());
                    startActivity(mIntent);
                }

            }
        });

        // A retry after a load error repeats the same list request.
        mLoadStateController.setOnLoadErrorListener(new LoadStateController.OnLoadErrorListener() {
            @Override
            public void onAgainRefresh() {
                getData();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here, not in onCreate, also covers the first display and refreshes the list each
        // time the user comes back from another screen.
        getData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.myGoodCardList_okBtn:
                showAddDialog();
                break;
            case R.id.myGoodCardList_noDataTv:
                startActivity(new Intent(this, GoodCardSpecialActivity.class));
                break;

            // The confirmation dialog's button closes it and reloads, so the newly bound card
            // shows up in the list.
            case R.id.dialog_binding_okBtn:
                mSucDialog.dismiss();
                getData();
                break;
            case R.id.dialog_goodcard_closeIv:
                mAddDialog.dismiss();
                break;
            // The input dialog stays open while the fields are checked and the bind runs; only a
            // successful bind closes it.
            case R.id.dialog_goodcard_okBtn:

                String card_sn = mCardIDEdt.getText().toString();
                if (TextUtils.isEmpty(card_sn)) {
                    Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
                    return;
                }

                String card_pass = mCardPWEdt.getText().toString();
                if (TextUtils.isEmpty(card_pass)) {
                    Toast.makeText(this, "请输入购物卡密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                getCardBind(card_sn, card_pass);
                break;
            // Same checks as binding, but it only queries the balance, and the dialog stays open
            // so the result can be read in mBalanceTv.
            case R.id.dialog_goodcard_lookBtn:

                String card_sn1 = mCardIDEdt.getText().toString();
                if (TextUtils.isEmpty(card_sn1)) {
                    Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
                    return;
                }

                String card_pass1 = mCardPWEdt.getText().toString();
                if (TextUtils.isEmpty(card_pass1)) {
                    Toast.makeText(this, "请输入购物卡密码", Toast.LENGTH_SHORT).show();
                    return;
                }

                getCardBlance(card_sn1, card_pass1);
                break;
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The title's right-hand text leads to the same purchase screen as the no-data text.
        startActivity(new Intent(this, GoodCardSpecialActivity.class));
    }

    private void getData() {
        // showLoading is ended in the callback by showSuccess or showFailture; no parameters are
        // put on this request.
        showLoading();
        HttpRequester mHttpRequester = new HttpRequester();
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_userList, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int taskId, String result) {
                try {
                    JSONArray contentArray = null;
                    JSONObject rsObject = new JSONObject(result);
                    // Only status "0" counts as success; any other status, or a body that cannot
                    // be parsed, ends in showFailture.
                    if (rsObject != null && rsObject.getString("status").equals("0")) {

                        showSuccess();
                        // A missing or null "content" is handled like an empty array. The divider
                        // is hidden, the no-data layout is shown, and the title's right-hand text
                        // "购买" is cleared.
                        if (rsObject.has("content") && !rsObject.isNull("content")) {
                            contentArray = rsObject.getJSONArray("content");

                            Gson gson = new Gson();
                            // Gson maps the content array onto GoodCardInfo items through the
                            // TypeToken; an empty array goes to the else branch below.
                            List<GoodCardInfo> mGCList = gson.fromJson(contentArray.toString(), new TypeToken<List<GoodCardInfo>>() {
                            }.getType());
                            // A non-empty result replaces the whole list rather than appending, so
                            // reloads in onResume never duplicate rows, and it hides the no-data
                            // layout and brings back the divider and "购买", as after a first bind.
                            if (mGCList != null && mGCList.size() > 0) {
                                mList.clear();
                                mList.addAll(mGCList);
                                mAdapter.notifyDataSetChanged();
                                mLineView.setVisibility(View.VISIBLE);
                                mNoLayout.setVisibility(View.GONE);
                                setTitleTextRightText("", "购物卡", "购买", true);
                            } else {
                                mLineView.setVisibility(View.GONE);
                                mLineView.setVisibility(View.GONE);
                                mNoLayout.setVisibility(View.VISIBLE);


                                setTitleTextRightText("", "购物卡", "", true);
                            }

                        } else {
                            mLineView.setVisibility(View.GONE);
                            mLineView.setVisibility(View.GONE);
                            mNoLayout.setVisibility(View.VISIBLE);


                            setTitleTextRightText("", "购物卡", "", true);
                        }
                    } else {
                        showFailture();
                    }
                } catch (JSONException e) {
                    showFailture();
                    e.printStackTrace();
                }
            }
        }, mHttpRequester);
    }

    /**
     * 获取购物卡余额
     *
     * @param card_sn
     * @param card_pass
     */
    private void getCardBlance(String card_sn, String card_pass) {
        // lodDialog is dismissed first thing in the callback, whatever the response holds.
        DialogUtil.showDialog(lodDialog);
        HttpRequester mHttpRequester = new HttpRequester();
        mHttpRequester.mParams.put("card_sn", card_sn);
        mHttpRequester.mParams.put("card_pass", card_pass);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_blance, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int taskId, String result) {
                DialogUtil.dismissDialog(lodDialog);
                try {
                    JSONObject bodyObject = null;
                    JSONObject rsObject = new JSONObject(result);
                    // With status "0", content.card_blance is written into the dialog, for example
                    // "50.00" gives "可用余额：50.00元"; missing content shows "查询失败!", another status
                    // shows the server's "message", and JSON errors are only logged.
                    if (rsObject != null && rsObject.getString("status").equals("0")) {
                        if (rsObject.has("content") && !rsObject.isNull("content")) {
                            bodyObject = rsObject.getJSONObject("content");
                            mBalanceTv.setText("可用余额：" + bodyObject.getString("card_blance") + "元");
                        } else {
                            Toast.makeText(MyGoodCardListActivity.this, "查询失败!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(MyGoodCardListActivity.this, rsObject == null ? "" : rsObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, mHttpRequester);
    }

    /**
     * 绑定购物卡
     *
     * @param card_sn
     * @param card_pass
     */
    private void getCardBind(String card_sn, String card_pass) {
        DialogUtil.showDialog(lodDialog);
        HttpRequester mHttpRequester = new HttpRequester();
        mHttpRequester.mParams.put("card_sn", card_sn);
        mHttpRequester.mParams.put("card_pass", card_pass);
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_goodCard_bind, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int taskId, String result) {
                DialogUtil.dismissDialog(lodDialog);
                try {
                    JSONObject rsObject = new JSONObject(result);
                    // Success closes the input dialog before opening the confirmation, and the
                    // confirmation's button is what reloads the list; a failure keeps the input
                    // dialog open and toasts the server's "message".
                    if (rsObject != null && rsObject.getString("status").equals("0")) {
                        mAddDialog.dismiss();
                        showSucDialog();
                    } else {
                        Toast.makeText(MyGoodCardListActivity.this, rsObject == null ? "" : rsObject.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, mHttpRequester);
    }

    /**
     * 显示增加界面
     */
    private void showAddDialog() {
        // Built once and reused; reopening resets the balance text so a previous query result does
        // not carry over, while the typed number and password stay.
        if (mAddDialog == null) {
            View darwingView = LayoutInflater.from(this).inflate(R.layout.dialog_goodcard, null);
            /* 初始化控件 */
            mCardIDEdt = (EditText) darwingView.findViewById(R.id.dialog_goodcard_idEdt);
            mCardPWEdt = (EditText) darwingView.findViewById(R.id.dialog_goodcard_pwEdt);
            mBalanceTv = (TextView) darwingView.findViewById(R.id.dialog_goodcard_lookTv);
            /* 添加点击事件 */
            darwingView.findViewById(R.id.dialog_goodcard_closeIv).setOnClickListener(this);
            darwingView.findViewById(R.id.dialog_goodcard_lookBtn).setOnClickListener(this);
            darwingView.findViewById(R.id.dialog_goodcard_okBtn).setOnClickListener(this);

            mAddDialog = DialogUtil.getCenterDialog(this, darwingView);
            mAddDialog.show();
        } else {
            mBalanceTv.setText("可用余额：查询后可见");
            mAddDialog.show();
        }
    }

    /**
     * 显示绑定成功窗口
     */
    private void showSucDialog() {
        // Its only button is handled in onClick, which dismisses it and calls getData.
        if (mSucDialog == null) {
            View darwingView = LayoutInflater.from(this).inflate(R.layout.dialog_bindingsuc, null);
            /* 添加点击事件 */
            darwingView.findViewById(R.id.dialog_binding_okBtn).setOnClickListener(this);

            mSucDialog = DialogUtil.getCenterDialog(this, darwingView);
            mSucDialog.show();
        } else {
            mSucDialog.show();
        }
    }
}
