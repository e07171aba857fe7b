/*
 * Routes a decoded QR code by parsing it as a URI and checking its act and op query parameters. A
 * goods index link opens the goods detail, and a login register link hands the raw text back to
 * the caller. Any other hierarchical URI opens in the common web screen.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.caltevel.haiyuehui.components.zxing.MipcaActivityCapture;
import com.caltevel.haiyuehui.utils.AppUtil;

public class ScanActivity extends MipcaActivityCapture {
	@Override
	public void onHandleDecode(String result, BarcodeFormat type, Bitmap barcode) {
		if(!AppUtil.isNull(result)){
			Uri uri = Uri.parse(result);
			if(uri == null || !uri.isHierarchical()){
				AppUtil.showToast(this , "无效二维码");
				return ;
			}
			String act = uri.getQueryParameter("act");
			String op = uri.getQueryParameter("op");
			
			
			if("goods".equals(act) && "index".equals(op)){
				String goods_id = uri.getQueryParameter("goods_id");
				if(AppUtil.isNull(goods_id)){
					AppUtil.showToast(getApplicationContext() , "参数缺失");
				}else{
					GoodDetailActivity.invoke(this, goods_id.trim());
					finish();
				}
			}else if("login".equals(act) && "register".equals(op)){
				//注册：返回扫码得到的注册地址
				Intent intent = new Intent();
				// The caller gets the full scanned text under register_url with RESULT_OK; this
				// screen does not open it.
				intent.putExtra("register_url", result);
				setResult(RESULT_OK , intent);
				finish();
			}else{
				CommonWebActivity.invoke(this, result, "");
				finish();
			}
		}else{
			AppUtil.showToast(this , "无效二维码");
		}
	}
}
