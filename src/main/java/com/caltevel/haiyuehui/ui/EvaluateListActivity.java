/*
 * Shows two EvaluateFragment tabs, built with 0 and 1 and titled 待评价 and 已评价, in a ViewPager kept
 * in step with a SimpleViewPagerIndicator. Tapping a title moves the pager. Each page change moves
 * the indicator and asks that tab to reload its data. A RESULT_OK result for request code 2
 * reloads the first tab.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseFragmentActivity;
import com.caltevel.haiyuehui.ui.fragment.EvaluateFragment;
import com.caltevel.haiyuehui.view.SimpleViewPagerIndicator;

/**
 * 评价列表
 */
public class EvaluateListActivity extends BaseFragmentActivity  {
	private SimpleViewPagerIndicator mPagerIndicator;
	private EvaluateFragment mEvaluateFragment ;
	private EvaluateFragment mEvaluateAreadyFragment;
	private ViewPager mViewPager;
	/**
	 * Indexed by page position and read by the adapter, the page listener and onActivityResult, so
	 * each entry must be the fragment the pager is actually showing.
	 */
	EvaluateFragment[]fragments;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_evaluatelist);
		((TextView) findViewById(R.id.baseTitle_milddleTv)).setText("评价中心");
		findViewById(R.id.baseTitle_leftTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mPagerIndicator = (SimpleViewPagerIndicator) findViewById(R.id.evaluateList_SimpleViewPagerIndicator);
		mViewPager = (ViewPager) findViewById(R.id.evaluateList_viewpager);
		mEvaluateFragment= new EvaluateFragment(0);
		mEvaluateAreadyFragment= new EvaluateFragment(1);
		fragments=new EvaluateFragment[]{mEvaluateFragment,mEvaluateAreadyFragment};
		mPagerIndicator.setLineForTextView(true);
		mPagerIndicator.setTitles(new String[] { "待评价", "已评价"}, new SimpleViewPagerIndicator.TitleListener() {
			@Override
			public void titleOnClick(int index) {
				mViewPager.setCurrentItem(index);
			}

			@Override
			public View createView(int index) {
				return null;
			}
		});
		mPagerIndicator.initWithNoMargin(this);
		FragmentPagerAdapter adapter=new FragmentPagerAdapter(this.getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.length;
			}
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}
			// After a recreation this is the tab that the fragment manager brought back, not the
			// new one from getItem, so the array follows it.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				fragments[position] = (EvaluateFragment) super.instantiateItem(container, position);
				return fragments[position];
			}
		};
		mViewPager.setAdapter(adapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				mViewPager.setCurrentItem(index);
				mPagerIndicator.changeTextView(index);
				mPagerIndicator.scroll(index);
				fragments[index].getData(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK&&requestCode==2) {
			fragments[0].getData(true);
		}

	}
}
