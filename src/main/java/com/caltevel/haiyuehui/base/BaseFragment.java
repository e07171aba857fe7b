/*
 * Base fragment that builds its root view through setView, optionally inside a frame that hosts a
 * LoadStateController. It calls heavyBuz each time the fragment becomes visible, either by
 * resuming while not hidden or by being shown after a hide.
 */
package com.caltevel.haiyuehui.base;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltevel.haiyuehui.controller.LoadStateController;

/**
 * Fragment 基类：setView 生成 baseLayout（可带加载状态层）；页面显示出来时调用 heavyBuz()。
 */
public class BaseFragment extends Fragment {

	protected View baseLayout;
	protected LoadStateController mLoadStateController;

	/**
	 * @param withLoadState 在页面上加加载状态层（showLoading 等）
	 */
	public void setView(LayoutInflater inflater, int layoutResId, boolean withLoadState) {
		if (withLoadState) {
			FrameLayout frame = new FrameLayout(getActivity());
			// The layout is inflated against the frame only to resolve its layout params, then
			// attached with addView; the controller starts in the success state.
			frame.addView(inflater.inflate(layoutResId, frame, false));
			mLoadStateController = new LoadStateController(getActivity(), frame);
			mLoadStateController.showSuccess();
			baseLayout = frame;
		} else {
			// Inflated with no parent, so the root gets no params from its parent. The line below
			// gives both branches full-size params.
			baseLayout = inflater.inflate(layoutResId, null);
		}
		baseLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment skips the work on resume; onHiddenChanged runs it once the fragment is
		// shown.
		if (!isHidden()) {
			heavyBuz();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			heavyBuz();
		}
	}

	/** 页面每次显示时要做的（较重的）工作，子类按需覆盖 */
	public void heavyBuz() {
	}

	/**
	 * Each show method does nothing until setView has been called with withLoadState true, because
	 * the controller stays null until then.
	 */
	public void showLoading() {
		if (mLoadStateController != null) mLoadStateController.showLoading();
	}

	public void showSuccess() {
		if (mLoadStateController != null) mLoadStateController.showSuccess();
	}

	public void showFailture() {
		if (mLoadStateController != null) mLoadStateController.showFailture();
	}

	public void showNodata() {
		if (mLoadStateController != null) mLoadStateController.showNodata();
	}
}
