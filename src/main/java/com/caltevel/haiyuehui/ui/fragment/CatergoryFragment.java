/*
 * Shows the top-level product categories in a tab and opens the search screen from its search bar.
 * The categories are the local CategoryTable rows whose parent id is "0". They are handed to
 * CategoryNewLayout once the activity exists, and heavyBuz reads them again only while the list is
 * still empty.
 */
package com.caltevel.haiyuehui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseFragment;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.CategoryInfo;
import com.caltevel.haiyuehui.model.tables.CategoryTable;
import com.caltevel.haiyuehui.ui.SearchActivity;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.view.CategoryNewLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类tab
 */
public class CatergoryFragment extends BaseFragment {

    /**
     * 分类的View
     */
    private CategoryNewLayout categoryLayout;

    /**
     * The list shown by categoryLayout; each database read replaces it with a new list.
     */
    private List<CategoryInfo> mList;

    private boolean isFirstLoad = true;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // setView inflates into baseLayout, so every later view lookup goes through baseLayout.
        setView(inflater, R.layout.fragment_catergroy, true);
        categoryLayout = (CategoryNewLayout) baseLayout.findViewById(R.id.fragment_catergroy_view);
        // Each tap on the search bar starts SearchActivity with no extras.
        baseLayout.findViewById(R.id.fragment_catergroy_searchLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        return baseLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The read waits until the activity exists and uses the same query as heavyBuz.
        mList = CategoryTable.getInstance().getListByParentId("0");
        categoryLayout.setList(mList);
    }

    @Override
    public void heavyBuz() {
        // A non-empty list is kept, so repeated calls cost no database read once categories are
        // shown.
        if (AppUtil.isEmpty(mList)) {
            mList = CategoryTable.getInstance().getListByParentId("0");
            categoryLayout.setList(mList);
        }
    }

    /**
     * 获取数据
     */
    private void getData() {

        if (isFirstLoad) showLoading();

        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_catergoryOne, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int status, String result) {

                try {

                    JSONObject object = new JSONObject(result);
                    if (!AppStatic.getInstance().isLogin) {
                        PreferencesUtils.putString(AppStatic.ACCESS_TOKEN, object.getString("access_token"));

                        NetworkWorker.getInstance().ACCESS_TOKEN = object.getString("access_token");
                    }
                    if (object.getString("status").equals("0")) {
                        Gson gson = new Gson();
                        List<CategoryInfo> list = gson.fromJson(object.getJSONArray("content").toString(), new TypeToken<List<CategoryInfo>>() {
                        }.getType());
                        if (list != null && list.size() > 0) {
                            if (isFirstLoad)
                                showSuccess();
                            mList.clear();
                            mList.addAll(list);
                        } else {
                            showNodata();
                        }
                    } else showFailture();
                } catch (JSONException e) {
                    showFailture();
                    e.printStackTrace();
                }
                isFirstLoad = false;

            }
        }, new HttpRequester());

    }
}
