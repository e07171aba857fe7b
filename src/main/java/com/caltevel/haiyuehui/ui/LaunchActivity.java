/*
 * Shows a launch image for two seconds and then opens the main screen and closes itself. A URL
 * stored under "launch_ad_image" is loaded into the image center-cropped, and the bundled launch
 * drawable is the fallback when that value is empty.
 */
package com.caltevel.haiyuehui.ui;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.core.framework.store.sharePer.PreferencesUtils;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;

/**
 * 启动页面
 *
 */
public class LaunchActivity extends BaseActivity {

	private ImageView ivAdvertisement;
	private Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		
		ivAdvertisement = (ImageView)findViewById(R.id.iv_advertisement);
		
		setImage();
		
		// 跳转到主界面
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				MainActivity.invoke(LaunchActivity.this);
				LaunchActivity.this.finish();
			}
		}, 2000);
	}
	
	private void setImage() {
		String img_url = PreferencesUtils.getString("launch_ad_image");
		if(AppUtil.isNull(img_url)){
			ivAdvertisement.setImageResource(R.drawable.app_launch);
		}else{
			ivAdvertisement.setScaleType(ImageView.ScaleType.CENTER_CROP);
			Image13Loader.getInstance().loadImage(img_url, ivAdvertisement);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 未到时间就离开启动页时，不再打开主界面
		mHandler.removeCallbacksAndMessages(null);
	}
	
}
