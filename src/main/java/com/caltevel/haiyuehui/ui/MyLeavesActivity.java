/*
 * Lists the user's feedback messages page by page through the inherited requestPage, parsing items
 * with Gson into mList, which backs the adapter. The title bar's right button opens
 * LeavingActivity with request code 2, and a RESULT_OK return reloads page 1.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.os.Bundle;

import com.core.framework.net.HttpRequester;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.adapter.MyLeavesAdapter;
import com.caltevel.haiyuehui.base.BaseList2Activity;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.model.LeaveInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的留言
 *
 */
public class MyLeavesActivity extends BaseList2Activity {
    private MyLeavesAdapter mAdapter;
    /**
     * Filled only through notifyData; the adapter holds this same list.
     */
    private List<LeaveInfo> mList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBaseView();
        mListView.setDividerHeight(0);
        setTitleTextRightText("", "我的留言", "留言", true);
        mList = new ArrayList<LeaveInfo>();
        mAdapter = new MyLeavesAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        // 刷新
        mLoadStateController.setOnLoadErrorListener(new LoadStateController.OnLoadErrorListener() {
            @Override
            public void onAgainRefresh() {
                // 刷新
                setParam(1, true);
            }
        });
        setParam(1, true);
    }

    private void setParam(int curpage, boolean isRefesh) {
        HttpRequester params = new HttpRequester();
        params.mParams.put("curpage", String.valueOf(curpage));
        requestPage(AppUrls.getInstance().URL_feedback_list, params, isRefesh);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        startActivityForResult(new Intent(this, LeavingActivity.class), 2);
    }

    /**
     * totalPage arrives as a string here and is converted with Integer.valueOf. A page with no
     * items shows the no-data state even when it is not the first page, and earlier rows stay in
     * mList; only a non-empty refresh clears the old rows. A missing content, totalPage or items
     * key throws JSONException and shows the failure state.
     */
    @Override
    protected void notifyData(JSONObject content, boolean isRefesh) {
        try {
            JSONObject contentObject = content.getJSONObject("content");
            if (contentObject != null) {
                totalPage = Integer.valueOf(contentObject.getString("totalPage"));
                Type type = new TypeToken<List<LeaveInfo>>() {}.getType();
                Gson gson = new Gson();
                List<LeaveInfo> list = gson.fromJson(
                        contentObject.getJSONArray("items").toString(), type);
                if (list != null && list.size() > 0) {
                    showSuccess();
                    if (isRefesh)
                        mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showNodata();
                }
            }
        } catch (JSONException e) {
            showFailture();
            e.printStackTrace();
        }
    }

    @Override
    protected void loadNextPage() {
        // Asks for curPage, an inherited field, without clearing, so its rows are appended.
        setParam(curPage, false);
    }

    @Override
    protected void refreshData() {
        setParam(1, true);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code 2 used in onRightClick; a cancelled editor does not trigger a
        // reload.
        if (resultCode == RESULT_OK && requestCode == 2) {
            setParam(1, true);
        }
    }
}
