/*
 * Shows one article in detail: onCreate reads the article id passed by invoke and sends it in a
 * GET request. The parsed reply then fills the title, date and read count, the HTML body in a
 * WebView, a header image sized to the picture's proportions, a two-column grid of related
 * articles and a row of clickable keywords. onCreate must read the extras before initData.
 * initView must also run before setListener and initData, because both use the views it looks up.
 * All three fillers read the shared mData field, which is set only when the reply parses with
 * status 0.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.core.framework.develop.LogUtil;
import com.core.framework.image.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.core.framework.net.NetworkWorker;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.FishionRecyclerAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.Fishion;
import com.caltevel.haiyuehui.model.FishionDetail;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.utils.DateUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.HotSearchLayout;
import com.caltevel.haiyuehui.view.RecommendScrollLayout;
import com.caltevel.haiyuehui.view.StaggeredGridInScrollViewLayoutManager;

import java.util.List;

/**
 * 有趣详情
 * 
 */
public class FishionDetailActivity extends BaseActivity {
	/**
	 * Scrolled back to the top when the back-to-top image is tapped.
	 */
	ScrollView mScrollView;
	RecyclerView layoutRecommend;
	ImageView ivPic;
	ImageView backTop;
	

	private HotSearchLayout keywordLayout;
	private RecommendScrollLayout mScrollLayout;
	private WebView mWebView;
	private TextView tvTime;
	private TextView tvTitle;
	/**
	 * Parsed reply content; it stays null until a successful response arrives, and only the
	 * response callback path reads it.
	 */
	FishionDetail mData;
	FishionRecyclerAdapter mAdapter;

	// args
	String wap_url;
	String pic_url;
	String content;
	int id;
	/**
	 * Split from the article's comma-separated keywords; its indices match the order of the
	 * TextViews added to keywordLayout, which is what lets a click index pick the keyword.
	 */
	String[] hotKeywords;

	/**
	 * Packs the article's thumbnail, detail URL, content and id under the keys that setExtra reads
	 * back; the request in initData uses only the id.
	 */
	public static void invoke(Context context, Fishion fishion) {
		Intent intent = new Intent(context, FishionDetailActivity.class);
		intent.putExtra("flag_fishion_pic_url", fishion.thumb_image);
		intent.putExtra("flag_fishion_wap_url", fishion.article_detail_url);
		intent.putExtra("flag_fishion_content", fishion.article_content);
		intent.putExtra("flag_fishion_id", fishion.article_id);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so id is set before initData builds the request.
		setExtra();
		initView();
		setListener();
		initData();
	}

	private void initView() {
		// The layout has to be set before any findViewById call below, or those lookups return
		// null.
		setActiviyContextView(R.layout.activity_fishion_detail, true, true);
		setTitleText("", "有趣详情", 0, true);

		mScrollView = (ScrollView) findViewById(R.id.layout_content);
		layoutRecommend = (RecyclerView) findViewById(R.id.recyclerview);
		mWebView = (WebView) findViewById(R.id.webview_html);

		layoutRecommend.setLayoutManager(new StaggeredGridInScrollViewLayoutManager(2, 1, this));
		layoutRecommend.setItemAnimator(new DefaultItemAnimator());
		// The adapter starts empty; doRecommendBuz fills it once the related articles arrive.
		mAdapter = new FishionRecyclerAdapter(this);

		layoutRecommend.setAdapter(mAdapter);

		ivPic = (ImageView) findViewById(R.id.iv_fishion_pic);
		backTop = (ImageView) findViewById(R.id.iv_back_top);
		tvTime = (TextView) findViewById(R.id.tv_fishion_time);
		tvTitle = (TextView) findViewById(R.id.tv_fishion_title);
		keywordLayout = (HotSearchLayout) findViewById(R.id.layout_hot_search);

		initWebView();
	}

	private void setExtra() {
		Intent intent = getIntent();
		wap_url = intent.getStringExtra("flag_fishion_wap_url");
		pic_url = intent.getStringExtra("flag_fishion_pic_url");
		content = intent.getStringExtra("flag_fishion_content");
		// Falls back to 0 when the caller gave no id.
		id = intent.getIntExtra("flag_fishion_id", 0);
	}

	private void setListener() {
		keywordLayout.setOnItemClick(new HotSearchLayout.OnItemClick() {
			@Override
			public void onItemClick(View v, int index) {
				// Opens the category list with the tapped keyword as its search term.
				CategoryListActivity.invoke(FishionDetailActivity.this, 0, hotKeywords[index], "", "", true);
			}
		});
		
		backTop.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v == backTop){
			mScrollView.smoothScrollTo(0, 0);
		}else{
			super.onClick(v);
		}
	}

	private void initData() {
		showLoading();
		ParamBuilder params = new ParamBuilder();
		params.append("article_id", id);
		// The article id and the shared access token are sent as GET query parameters.
		params.append("access_token", NetworkWorker.getInstance().ACCESS_TOKEN);
		String url = APIUtil.parseGetUrlHasMethod(
				params.getParamList(),
				AppUrls.getInstance().URL_FISHION_DETAIL);
		NetworkWorker.getInstance().get(url, new NetworkWorker.ICallback() {
			@Override
			public void onResponse(int statusCode, String response) {
				// Only HTTP 200 counts as success; a 200 whose body fails to parse or carries a
				// non-zero status leaves the page in its success state with nothing filled in.
				if (statusCode == 200) {
					showSuccess();
					BaseObject<FishionDetail> obj = GsonParser.getInstance()
							.parseToObj(response, FishionDetail.class);
					if (obj != null && obj.status == 0) {
						mData = obj.content;
						LogUtil.d("content="+(mData.article != null ? mData.article.article_content : null));
						// The three fillers run only after mData is assigned, since each of them
						// dereferences it.
						setBaseData();
						doRecommendBuz();
						
						initKeywordView();
					}
				} else {
					showFailture();
				}
			}
		});
	}
	
	private void initKeywordView() {
		if(mData.article!=null
				&&mData.article.article_keyword!=null
				&&!TextUtils.isEmpty(mData.article.article_keyword)){
			// For example "travel,food" gives two entries and so two TextViews.
			hotKeywords = mData.article.article_keyword.split(",");
			// One params object, with the same margin on all four sides, is reused for every
			// keyword view.
			ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin =(int)getResources().getDimension(R.dimen.tv_hot_search_margin2);
			params.rightMargin =(int)getResources().getDimension(R.dimen.tv_hot_search_margin2);
			params.topMargin =(int)getResources().getDimension(R.dimen.tv_hot_search_margin2);
			params.bottomMargin =(int)getResources().getDimension(R.dimen.tv_hot_search_margin2);
			for (int i = 0; i < hotKeywords.length; i++) {
				TextView tv = new TextView(this);
				tv.setText(hotKeywords[i]);
				tv.setTextColor(getResources().getColor(R.color.text_grey_french2));
				keywordLayout.addView(tv, params);
			}
		}
	}

	/**
	 * 初始化WebView，初始化WebView的配置信息。
	 */
	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	private void setBaseData() {
		if(mData.article!=null){
			// The charset is given inside the MIME type and the encoding argument is null, so the
			// HTML string is passed as is.
			mWebView.loadData(mData.article.article_content, "text/html;charset=UTF-8", null);
			// The article time is formatted as year-month-day, then joined with the read count.
			tvTime.setText(DateUtil.getTimeUnitSecond("yyyy-MM-dd", mData.article.article_time) + "  |  " + mData.article.read_num + " 阅读");
			tvTitle.setText(mData.article.article_title);
			
			//根据图片大小自适应控件高度
			Image13Loader.getInstance().loadImage(mData.article.thumb_image, ivPic, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					float imgHeight = loadedImage.getHeight();
					float imgWidth = loadedImage.getWidth();
					// Floats keep the fraction: an 800 by 400 bitmap gives 0.5, so a view 1080
					// pixels wide gets a height of 540.
					float ratio = imgHeight/imgWidth;
					
					// The height is changed on the existing layout params before the bitmap is
					// set, so the image shows at that height.
					ivPic.getLayoutParams().height = (int) (ivPic.getWidth()*ratio);
					ivPic.setImageBitmap(loadedImage);
				}
			});
		}
	}
	
	private void doRecommendBuz(){
		List<Fishion> lst = mData.relation_article;
		// With no related list the grid keeps its empty adapter.
		if(lst!=null){
			mAdapter.setList(lst);
			// Reattaches the now-filled adapter to the grid.
			layoutRecommend.setAdapter(mAdapter);
		}
	}
}
