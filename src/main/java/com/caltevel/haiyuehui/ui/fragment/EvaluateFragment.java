/*
 * Lists the user's orders under one of two review tabs. Position 0 uses type "no_evaluate" with
 * EvaluateListAdapter, and any other position uses "evaluated" with EvaluateListAreadyAdapter. The
 * position and type are stored in the arguments Bundle, and onCreate reads them back from it.
 * getData posts the type and curPage, then on reply fills mList, which the chosen adapter was
 * built on, and switches between the list and the no-data layout. onRefresh is the pull callback:
 * it either asks for the next page or starts again at page 1, and isLoading stops a second request
 * from starting while one is running.
 */
package com.caltevel.haiyuehui.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.EvaluateListAdapter;
import com.caltevel.haiyuehui.adapter.EvaluateListAreadyAdapter;
import com.caltevel.haiyuehui.base.BaseFragment;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.view.pulltorefresh.PullListView;
import com.caltevel.haiyuehui.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价tab
 */
public class EvaluateFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener {


    /**
     * 列表
     */
    private PullListView mPullListView;

    /**
     * 列表
     */
    private ListView mListView;

    /**
     * 列表
     */
    private List<GoodInfo> mList;

    /**
     * 评价的adapter
     */
    private EvaluateListAdapter mEvaluateListAdapter;

    /**
     * 已评价的adapter
     */
    private EvaluateListAreadyAdapter mAreadyAdapter;

    /**
     * The page that getData sends. It starts at 1, onRefresh raises it, and it is reset to 1
     * before a refresh.
     */
    protected int curPage = 1;

    /**
     * Replaced by content.page on each successful reply. Until the first reply it is 1, so no next
     * page is requested.
     */
    protected int totalPage = 1;

    /**
     * Starts true, so pulls made before the first reply only stop the indicator.
     */
    protected boolean isLoading = true;

    /**
     * 当前位置
     */
    private int curPosition = 0;

    /**
     * type
     */
    private String type = "no_evaluate";

    /**
     * 当前没有数据的布局
     */
    private View mNoLayout;

    /**
     * The fragment manager recreates the fragment through this one; onCreate takes the position
     * and type back from the arguments.
     */
    public EvaluateFragment() {
        super();
    }

    /**
     * The position picks the type; for example, 0 gives "no_evaluate" and 1 gives "evaluated".
     * Both are stored in the arguments.
     */
    public EvaluateFragment(int position) {
        super();
        curPosition = position;
        if (curPosition == 0) {
            type = "no_evaluate";
        } else {
            type = "evaluated";
        }
        Bundle args = new Bundle();
        args.putInt("position", curPosition);
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads back what the position constructor stored in the arguments.
        curPosition = getArguments().getInt("position");
        type = getArguments().getString("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setView(inflater, R.layout.fragment_evalute, true);
        mPullListView = (PullListView) baseLayout.findViewById(R.id.f_evaluate_lv);
        mPullListView.setMode(3);
        mPullListView.setOnRefreshListener(this);
        mListView = mPullListView.getRefreshableView();

        mNoLayout = baseLayout.findViewById(R.id.f_evaluate_noDataView);
        ImageView noImageView = (ImageView) baseLayout.findViewById(R.id.viewNodata_noIv);
        noImageView.setImageResource(R.drawable.no_evaluate);
        TextView noTextView = (TextView) baseLayout.findViewById(R.id.viewNodata_noTv);
        noTextView.setText("您还没有任何评价订单");
        return baseLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mList is created before either adapter because the adapter holds it and the callback
        // changes it in place.
        mList = new ArrayList<>();
        if (curPosition == 0) {
            mEvaluateListAdapter = new EvaluateListAdapter(getActivity(), mList);
            mListView.setAdapter(mEvaluateListAdapter);
        } else {
            mAreadyAdapter = new EvaluateListAreadyAdapter(getActivity(), mList);
            mListView.setAdapter(mAreadyAdapter);
        }
        // The first load is a refresh of page 1.
        getData(true);
    }

    /**
     * 获取数据
     *
     * @param isRefresh
     */
    public void getData(final boolean isRefresh) {

        // The loading state is shown on every call, including calls made from a pull.
        showLoading();

        HttpRequester requester = new HttpRequester();
        requester.mParams.put("type", type);
        // curPage is read when the request is built, so onRefresh changes it before calling.
        requester.mParams.put("curpage", String.valueOf(curPage));

        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_evaluate_list, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int status, String result) {

                // The indicator is stopped and loading reset before parsing. This happens for every
                // response, even one that fails to parse; a refresh clears the list only once its
                // page has been read, so a failed one keeps the rows shown.
                mPullListView.onRefreshComplete();
                showSuccess();
                isLoading = false;
                try {
                    JSONObject json = new JSONObject(result);
                    // On status "0", content.page becomes totalPage and the array under the key
                    // "coutent" gives the rows.
                    if (json != null && json.getString("status").equals("0")) {

                        totalPage = json.getJSONObject("content").getInt("page");
                        Gson gson = new Gson();
                        List<GoodInfo> list = gson.fromJson(json.getJSONObject("content").getJSONArray("coutent").toString(),
                                new TypeToken<List<GoodInfo>>() {
                                }.getType());
                        if (isRefresh)
                            mList.clear();
                        if (list != null && list.size() > 0) {
                            mList.addAll(list);
                        }
                        // Only the adapter matching curPosition was created, so only that one is
                        // notified.
                        if (curPosition == 0) {
                            mEvaluateListAdapter.notifyDataSetChanged();
                        } else {
                            mAreadyAdapter.notifyDataSetChanged();
                        }
                        // Visibility depends on the accumulated list, so an empty later page keeps
                        // earlier rows visible.
                        if (mList.size() > 0) {
                            showData(true);
                        } else
                            showData(false);

                    } else {
                        // A non-zero status shows the no-data layout and hides the list, even if
                        // rows were already loaded.
                        showData(false);
                    }
                } catch (JSONException e) {

                    // A reply that cannot be parsed shows the failure state; mList is left as it
                    // was, because every throwing call comes before the clear.
                    showFailture();
                    mPullListView.onRefreshComplete();
                }

            }
        }, requester);
    }

    /**
     * 是否显示数据
     */
    private void showData(boolean isShow) {
        if (isShow) {
            mPullListView.setVisibility(View.VISIBLE);
            mNoLayout.setVisibility(View.GONE);
        } else {
            mPullListView.setVisibility(View.GONE);
            mNoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载更多或刷新
     */
    @Override
    public void onRefresh() {

        // While a request is running, a pull only stops the indicator.
        if (!isLoading) {
            isLoading = true;
            if (mPullListView.isHeaderShown()) {
                // This branch takes the next page only while pages remain. With curPage 2 of
                // totalPage 3 it asks for page 3 and appends it; at curPage 3 it just stops the
                // indicator and frees isLoading.
                if (curPage < totalPage) {
                    curPage++;
                    getData(false);
                } else {
                    mPullListView.onRefreshComplete();
                    isLoading = false;
                    mPullListView.setMode(1);
                }
            } else if (mPullListView.isFooterShown()) {
                // This branch starts again at page 1 and asks getData to replace the list.
                curPage = 1;
                mPullListView.setMode(3);
                getData(true);
            }
        } else {
            mPullListView.onRefreshComplete();
        }
    }

}
