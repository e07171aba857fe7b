/*
 * Shows a paged list of refund and after-sales records. Each page is fetched from
 * URL_order_refound_list through the base class's requestPage, with the page number as "curpage".
 * The parsed page comes back through notifyData, which replaces the rows on a refresh and appends
 * them otherwise. Tapping a row opens RefundDetailActivity with that record as the "RefundInfo"
 * extra.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.core.framework.net.HttpRequester;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.adapter.RefoundListAdapter;
import com.caltevel.haiyuehui.base.BaseList2Activity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.model.RefundInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 退款退货 售后列表页
 */
public class RefoundMoneyActivity extends BaseList2Activity {

    private RefoundListAdapter mAdapter;
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled, never
     * replaced.
     */
    private List<RefundInfo> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseView();
        setTitleText("", "退款/售后", 0, true);

        mList = new ArrayList<RefundInfo>();
        mAdapter = new RefoundListAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        mLoadStateController.setOnLoadErrorListener(new LoadStateController.OnLoadErrorListener() {

            @Override
            public void onAgainRefresh() {
                // A retry after a load error starts again from page 1 and clears the old rows.
                setParam(1, true);
            }
        });

        setParam(1, true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position is shifted down by one, so list position 1 maps to mList
                // element 0.
                RefundInfo fInfo = mList.get(position - 1);

                if (fInfo != null) {
                    startActivity(new Intent(RefoundMoneyActivity.this, RefundDetailActivity.class).putExtra("RefundInfo", fInfo));
                }
            }
        });
    }

    /**
     * Every request builds a fresh HttpRequester whose only parameter is the page number.
     */
    private void setParam(int curpage, boolean isRefesh) {

        HttpRequester requester = new HttpRequester();
        requester.mParams.put("curpage", String.valueOf(curpage));
        requestPage(AppUrls.getInstance().URL_order_refound_list, requester, isRefesh);
    }

    @Override
    protected void notifyData(JSONObject content, boolean isRefesh) {
        try {
            JSONObject object = content.getJSONObject("content");
            if (object != null) {
                List<RefundInfo> list = new Gson().fromJson(object.getJSONArray("list").toString(), new TypeToken<List<RefundInfo>>() {
                }.getType());
                // totalPage is read from the "pagre_total" key, spelled as the server sends it.
                totalPage = object.getInt("pagre_total");
                // An empty page shows the no-data state and leaves mList untouched, even on a
                // refresh.
                if (list != null && list.size() > 0) {
                    showData(true);
                    if (isRefesh) {
                        mList.clear();
                    }
                    // Without a refresh the new rows are appended after the ones already loaded,
                    // which is how later pages grow the list.
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showData(false);
                }
            }
        } catch (Exception e) {
            // Any parse error, such as a missing "list" or "pagre_total" key, shows the failure
            // state instead of data.
            showFailture();
            e.printStackTrace();
        }
    }

    @Override
    protected void loadNextPage() {
        // The next page uses the base class's curPage and keeps the rows already shown.
        setParam(curPage, false);
    }

    @Override
    protected void refreshData() {
        setParam(1, true);
    }
}
