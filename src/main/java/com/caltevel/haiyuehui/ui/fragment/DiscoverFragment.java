package com.caltevel.haiyuehui.ui.fragment;

/**
 * 发现 tab（主页第二个 tab）：分类页面，即 CatergoryFragment。
 */
public class DiscoverFragment extends CatergoryFragment {

	/**
	 * Called by MainActivity each time the tab is shown again: reloads the categories if the list
	 * is still empty (the region/category download may have finished meanwhile).
	 */
	public void resumeData() {
		heavyBuz();
	}
}
