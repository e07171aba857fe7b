/*
 * Manages a full-size overlay inside a caller's container that shows one of three load states:
 * loading, failure or no data. The constructor inflates the overlay and appends it to the
 * container at once, so the container must exist first. Each show method sets all three panels and
 * the LoadingView's isShowLoading flag together, so the last call wins; showSuccess hides every
 * panel. Taps on the failure or no-data panel go to the one listener set through
 * setOnLoadErrorListener.
 */
package com.caltevel.haiyuehui.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.view.LoadingView;

public class LoadStateController {
    private Context mContext;
    private RelativeLayout loadFailure;
    private RelativeLayout loadNodata;
    private RelativeLayout loading;
    private LoadingView mLoadingView;
    private View view;
    private ViewGroup root;

    public LoadStateController(Context context,ViewGroup layout) {
        super();
        mContext=context;
        root=layout;
        initView();
    }
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view= inflater.inflate(R.layout.load_data_stats, null);
        // Added with MATCH_PARENT in both directions, so the overlay takes the container's full
        // size.
        root.addView(view, params);
        loadFailure = (RelativeLayout) view.findViewById(R.id.load_failure);
        loadNodata = (RelativeLayout) view.findViewById(R.id.load_no_data);
        loading = (RelativeLayout) view.findViewById(R.id.rl_loading_view);
        mLoadingView=(LoadingView)view.findViewById(R.id.loading_view);
    }

    /**
     * Replaces any earlier listener; the failure and no-data panels share this one retry callback.
     */
    public void setOnLoadErrorListener(final OnLoadErrorListener listener){
        loadFailure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAgainRefresh();
            }
        });
        loadNodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAgainRefresh();
            }
        });
    }

    public void showNodata() {
        loadFailure.setVisibility(View.GONE);
        loadNodata.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        mLoadingView.isShowLoading(false);
    }

    public void showFailture() {
        loadFailure.setVisibility(View.VISIBLE);
        loadNodata.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        mLoadingView.isShowLoading(false);
    }

    public void showSuccess() {
        loadFailure.setVisibility(View.GONE);
        loadNodata.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        mLoadingView.isShowLoading(false);
    }

    /**
     * The only state that passes true to the LoadingView.
     */
    public void showLoading(){
        loadFailure.setVisibility(View.GONE);
        loadNodata.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        mLoadingView.isShowLoading(true);
    }

    public interface OnLoadErrorListener{
        public void onAgainRefresh();
    }
}
