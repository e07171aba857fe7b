package com.caltevel.haiyuehui.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.ui.InternationalActivity;

/**
 * 发现 tab（主页第二个 tab）：分类页面，即 CatergoryFragment，顶部另有"国际品牌"入口。
 */
public class DiscoverFragment extends CatergoryFragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		View international = v.findViewById(R.id.fragment_catergroy_internationalTv);
		international.setVisibility(View.VISIBLE);
		international.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), InternationalActivity.class));
			}
		});
		return v;
	}

	/**
	 * Called by MainActivity each time the tab is shown again: reloads the categories if the list
	 * is still empty (the region/category download may have finished meanwhile).
	 */
	public void resumeData() {
		heavyBuz();
	}
}
