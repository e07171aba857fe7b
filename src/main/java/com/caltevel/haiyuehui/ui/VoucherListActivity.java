/*
 * Shows the user's vouchers in a pull-to-refresh list, one page at a time, filtered by a type code
 * that a category row switches between "1" (expired) and "3" (usable). Every load goes through
 * setPram, which puts type and curpage into a request and hands it to the base class's
 * requestPage. The parsed reply comes back through notifyData, which fills mList and swaps between
 * the list and the no-data layout. The first load, a retry after a load error, the category
 * switch, a pull refresh and a RESULT_OK return with request code 1 all start again at page 1 as a
 * refresh. loadNextPage instead keeps the list and asks for the base class's curPage.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.framework.net.HttpRequester;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.VoucherListAdapter;
import com.caltevel.haiyuehui.base.BaseList2Activity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.model.Voucher;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抵用券列表
 */
public class VoucherListActivity extends BaseList2Activity {

    /**
     * Dialog
     */
    private Dialog mAddDialog;

    /**
     * 列表
     */
    private List<Voucher> mList;

    /**
     * Adapter
     */
    private VoucherListAdapter mAdapter;

    /**
     * 分类tv
     */
    private TextView mVoucherTypeTv;

    /**
     * 分类iv
     */
    private ImageView mVoucherTypeIv;

    /**
     * type===1 过期；3 可用
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mList is created before the first request so that notifyData always has a list to clear
        // and fill.
        mList = new ArrayList<Voucher>();
        initView();
        setPram(true, 1);

        // A retry repeats the first load rather than the page that failed, so it always comes back
        // as page 1 with the list cleared.
        mLoadStateController.setOnLoadErrorListener(new LoadStateController.OnLoadErrorListener() {

            @Override
            public void onAgainRefresh() {
                setPram(true, 1);
            }
        });
    }

    /**
     * 加载数据的入参
     *
     * @param isRefresh
     * @param curPage
     */
    private void setPram(boolean isRefresh, int curPage) {

        HttpRequester requester = new HttpRequester();
        // type is read when the request is built, so the category switch sets it before calling
        // here.
        requester.mParams.put("type", type);
        // The page goes out as a decimal string; for example, page 2 is sent as "2".
        requester.mParams.put("curpage", String.valueOf(curPage));

        // isRefresh is handed on to requestPage exactly as given.
        requestPage(AppUrls.getInstance().URL_VOUCHER_LIST, requester, isRefresh);
    }

    private void initView() {

        setActiviyContextView(R.layout.activity_voucher, true, true);
        // The right-hand "添加" text opens the add screen through onRightClick.
        setTitleTextRightText("", "抵用券列表", "添加", true);

        mPullListView = (PullListView) findViewById(R.id.voucher_lv);
        mListView = mPullListView.getRefreshableView();
        mPullListView.setOnRefreshListener(this);
        mPullListView.setMode(3);
        mVoucherTypeTv = (TextView) findViewById(R.id.voucher_catergoryTv);
        mVoucherTypeIv = (ImageView) findViewById(R.id.voucher_catergoryIv);
        // Tapping the category row runs the voucher_catergoryLayout case in onClick, which flips
        // type and reloads.
        findViewById(R.id.voucher_catergoryLayout).setOnClickListener(this);

        // 没有内容的布局
        mNoLayout = findViewById(R.id.voucher_nodataView);
        mNoIv = (ImageView) findViewById(R.id.viewNodata_noIv);
        mNoTv1 = (TextView) findViewById(R.id.viewNodata_noTv);
        // The empty-state text and image are set once here and are shown whenever mList ends up
        // empty.
        mNoTv1.setText("您还没有任何优惠券~~");
        mNoIv.setImageResource(R.drawable.no_voucher);

        // The adapter starts with no rows; notifyData gives it mList once a page arrives.
        mAdapter = new VoucherListAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {

        // super.onClick runs first so the base class still handles its own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.dialog_voucher_closeIv:
            case R.id.dialog_voucher_okBtn:
                mAddDialog.dismiss();
                break;
            case R.id.voucher_catergoryLayout:
                // The loading state covers the list while the other type is fetched.
                showLoading();
                // The label decides the next state. A label containing "可用" switches to expired
                // vouchers with type "1", and any other label switches to usable ones with type
                // "3".
                if (mVoucherTypeTv.getText().toString().contains("可用")) {

                    mVoucherTypeTv.setText("过期优惠券");
                    mVoucherTypeIv.setImageResource(R.drawable.voucher_expired);
                    type = "1";
                } else {

                    mVoucherTypeIv.setImageResource(R.drawable.voucher_avaible);
                    mVoucherTypeTv.setText("可用优惠券");
                    type = "3";
                }
                // Restarting at page 1 as a refresh clears the old rows, so vouchers of the two
                // types never mix.
                setPram(true, 1);
                break;
        }
    }

    @Override
    public void onRightClick() {
        AddVoucherActivity.invoke(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads; a cancelled return leaves the list as it is.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setPram(true, 1);
        }
    }

    @Override
    protected void notifyData(JSONObject content, boolean isRefesh) {

        if (isRefesh) {

            // The list is cleared before parsing, so a refresh whose reply has no content ends
            // with the no-data layout.
            mList.clear();
        }
        try {
            if (content.has("content") && !content.isNull("content")) {

                // page_total is stored in the base class's totalPage on every reply that has
                // content.
                totalPage = content.getJSONObject("content").getInt("page_total");
                Gson gson = new Gson();
                List<Voucher> list = gson.fromJson(content.getJSONObject("content").getJSONArray("items").toString(),
                        new TypeToken<List<Voucher>>() {
                        }.getType());
                // A null or empty page leaves the adapter untouched; the visibility check below
                // still runs.
                if (list != null && list.size() > 0) {

                    mList.addAll(list);
                    mAdapter.setList(mList);
                    mAdapter.notifyDataSetChanged();
                }
            }

            // Visibility follows the whole accumulated list, not this page. An empty page 3 after
            // two full pages keeps the list visible.
            if (mList.size() == 0) {
                mNoLayout.setVisibility(View.VISIBLE);
                mPullListView.setVisibility(View.GONE);
            } else {
                mNoLayout.setVisibility(View.GONE);
                mPullListView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {

            // Content that cannot be read as expected shows the failure state.
            showFailture();
            e.printStackTrace();
        }
    }

    @Override
    protected void loadNextPage() {

        // A next page is not a refresh, so new rows are added after the ones already shown.
        setPram(false, curPage);
    }

    @Override
    protected void refreshData() {
        setPram(true, 1);
    }

    public static void invoke(Context context) {
        // The activity is started without a request code, so no result comes back to the caller.
        Intent intent = new Intent(context, VoucherListActivity.class);
        context.startActivity(intent);
    }

}
