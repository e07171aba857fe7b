/*
 * Shows one goods item's detail page, loading it by the goods id carried in the launching intent.
 * initData fetches the detail in the background and posts handleData to the main thread;
 * handleData fills the first page, and getStrorage then loads stock. Both the add-to-cart and buy
 * buttons set btnType and call getStrorage(false), whose reply opens the quantity dialog; that
 * dialog's OK button then adds to the cart or opens the buy-now page, depending on btnType.
 * Scrolling past the page divider loads the detail web page once. Picking an address in the side
 * popup requests freight, and a one-thread scheduler drives the promotion countdown through a
 * Handler.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.adapter.GetCouponListAdapter;
import com.caltevel.haiyuehui.adapter.GoodParamsListAdapter;
import com.caltevel.haiyuehui.adapter.HomeGoodsRecyclerAdapter;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CustomToast;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.controller.LoadStateController;
import com.caltevel.haiyuehui.db.RegionDB;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.GoodParam;
import com.caltevel.haiyuehui.model.GoodsDetail;
import com.caltevel.haiyuehui.model.RegionInfo;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.CollectHelper;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.PageScrollView;
import com.caltevel.haiyuehui.view.banner.AutoScollBanner;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every view wired in setListener, for the quantity dialog's plus
 * and minus buttons, and for the region popup's confirm button. It also acts as the load-error
 * listener, so tapping the failure view calls initData again.
 */
@SuppressWarnings("deprecation")
public class GoodDetailActivity extends BaseActivity implements
		View.OnClickListener, LoadStateController.OnLoadErrorListener {

	/**
	 * Request codes passed to UserLoginActivity. onActivityResult retries collection after a
	 * successful login for the first code and reloads the whole detail for the second.
	 */
	private static final int REQUEST_LOGIN_COLLECTION = 1;
	private static final int REQUEST_LOGIN_GET_COUPON = 1001;
	private ImageView backToTopIv;
	TextView tvTitle, tvPostage, tvEvaluate, tvPrice, tvAddress,
			tvShopGoodCount, tvShopFocus, tvPageTitle, tvSubTitle,
			tvEvaluateRate, tvPromoteDetail, tvPromote, tvStock, tvPriceBefore;
	LinearLayout contentInSV;
	TextView tvHour, tvMinute, tvSecond;
	ViewGroup layoutPromotionTime;
	ViewGroup layoutAddress;
	LinearLayout layoutPromote, layoutCoupon;
	LinearLayout layoutEvaluate, layoutParams;
	PageScrollView mScrollView;
	WebView mWebView;
	TextView btnLijiBuy, btnAddToCart, btnAllGoods, btnEnterShop,
			btnEnterShop2;
	TextView btnCollect, tvCoupon1;
	ImageView bannerPic, ivShopLogo;
	/**
	 * A value of -1 means the page has not been measured yet. onWindowFocusChanged sets it once to
	 * the first page's height minus half the viewport, and changeTitleBar divides scrollY by it.
	 * Example: a first page of 2400 px in a 1200 px scroll view gives 2400 - 600 = 1800.
	 */
	int limit = -1;
	AutoScollBanner bannerView;
	RecyclerView layoutGoods;
	RecyclerView.LayoutManager layoutManager;
	HomeGoodsRecyclerAdapter mAdapter;
	View blank, dividerInTitle;
	TextView tvScoreDescribe, tvScoreServer, tvScoreLogistics;
	TextView tvShopName, tvProductAddress;
	TextView tvBondedLabel, tvTaxDetail;
	ImageView ivProductAddress;

	View pageDivider;
	/** 第一页的高度 */
	int page1height;
	/** title */
	RelativeLayout layoutTitle;
	ImageView ivBack, ivShopcart;
	TextView countInShopcart;
	/**
	 * A value of 0 means the intent carried no id; initData then shows the failure view without
	 * sending any request.
	 */
	private int goodId;
	/** 库存 */
	private int stock = 0;
	/**
	 * The purchase quantity stays within 1..stock and resets to 1 after a successful add.
	 */
	private int quantity = 1;
	/**
	 * Built once by showNumDialog and then reused; its number, stock and plus/minus views are the
	 * mD* and kucunTv fields below.
	 */
	private Dialog mNumDialog;
	private TextView mDTitleTv;
	private TextView mDPriceTv;
	private ImageView mDIv;
	private TextView mDNumTv;
	private TextView mDjianTv;
	private TextView mDjiaTv;
	private TextView kucunTv;
	/**
	 * Null until the detail request succeeds. It is replaced on every successful reload and read
	 * by the dialogs, click handlers and stock requests.
	 */
	private GoodsDetail mDetail;

	private WebView mWebView2;
	/**
	 * Height in pixels for the horizontal guess-you-like list, computed by computeItemDimen before
	 * the list is laid out.
	 */
	int recycleViewHeight;
	private TextView regionOkTv;
	/**
	 * Created on the first popup with the regions whose parent id is "0", then reused, so the
	 * highlighted selection survives reopening the popup.
	 */
	SelectAddressAdapter addressAdapter;
	PopupWindow mWindow;
	/**
	 * Region chosen in the address popup. While it is null, the address shows a placeholder and
	 * onAddressSelected sends nothing.
	 */
	private RegionInfo mRegion;
	private Dialog mParamsDialog;
	private Dialog mCouponDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setExtra must run before initData because initData reads goodId. initView must run
		// before setListener, which attaches listeners to the views it finds. The banner's height
		// is then set to the screen width, making it square.
		super.onCreate(savedInstanceState);
		setExtra();
		initView();
		setListener();
		initData();

		// 将轮播图的高度设置成屏幕宽度
		bannerView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWH(this)[0]));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Window focus arrives after the layout pass, so the measured heights are real here. The
		// -1 check keeps later focus changes, such as returning from a dialog, from recomputing
		// limit.
		if (hasFocus && limit == -1) {
			page1height = contentInSV.getMeasuredHeight();
			limit = page1height - mScrollView.getHeight() / 2;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// AppStatic.goodBusNum is shared static state that addToShopcart also writes, so the badge
		// is reread whenever the page comes back to the front.
		setShopcartCount(AppStatic.goodBusNum);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the banner's scrolling and the countdown executor, so no timer keeps posting into
		// views of a destroyed page.
		if (bannerView != null) {
			bannerView.stopSroll();
			bannerView = null;
		}
		stopCountdown();
	}

	private void setExtra() {
		// Falls back to 0 when the extra is absent, which both invoke methods allow: they omit it
		// for a null GoodInfo or an empty id string.
		goodId = getIntent().getIntExtra("flag_good_id", 0);
	}

	private void initData() {
		if (goodId == 0) {
			showFailture();
		} else {
			showLoading();

			ParamBuilder params = new ParamBuilder();
			params.append("goods_id", goodId);
			// The request runs in the background, so each branch below posts its UI work through
			// mScrollView to reach the main thread.
			NetworkWorker.getInstance().getCallbackInBg(
					APIUtil.parseGetUrlHasMethod(params.getParamList(),
							AppUrls.getInstance().URL_GOODS_DETAIL),
					new NetworkWorker.ICallback() {

						@Override
						public void onResponse(int status, String result) {
							// Any status other than 200 shows the failure view, whose tap loads
							// again.
							if (status == 200) {
								BaseObject<GoodsDetail> object = GsonParser
										.getInstance().parseToObj(result,
												GoodsDetail.class);
								// Success needs both HTTP 200 and a body status of 0; anything
								// else, including a null parse result, falls to the failure view.
								if (object != null && object.status == 0) {
									mDetail = object.content;
									// handleData fills the page first. getStrorage(true) then asks
									// for stock, and only its reply calls showSuccess, so the
									// loading state stays until stock is known.
									mScrollView.post(new Runnable() {

										@Override
										public void run() {
											handleData();
											getStrorage(true);
										}
									});
								} else {
									mScrollView.post(new Runnable() {

										@Override
										public void run() {
											showFailture();
										}
									});
								}
							} else {
								mScrollView.post(new Runnable() {

									@Override
									public void run() {
										showFailture();
									}
								});
							}
						}
					});
		}
	}

	private void initView() {
		setActiviyContextView(R.layout.activity_good_detail, true, false);

		layoutTitle = (RelativeLayout) findViewById(R.id.layout_title);
		tvPageTitle = (TextView) findViewById(R.id.tv_title_in_title);
		ivBack = (ImageView) findViewById(R.id.iv_back_in_title);
		ivShopcart = (ImageView) findViewById(R.id.iv_shopcart_in_title);
		countInShopcart = (TextView) findViewById(R.id.tv_count_in_shopcart);
		dividerInTitle = findViewById(R.id.divider_in_title);

		mScrollView = (PageScrollView) findViewById(R.id.scrollview_content);

		pageDivider = mScrollView.findViewById(R.id.layout_page_divider);

		// The scroll view's single child holds both pages; its measured height is used for the
		// page height and the bottom-edge test.
		contentInSV = (LinearLayout) mScrollView.getChildAt(0);

		bannerView = (AutoScollBanner) mScrollView.findViewById(R.id.auto_banner);
		layoutAddress = (ViewGroup) mScrollView.findViewById(R.id.layout_address);
		layoutPromote = (LinearLayout) mScrollView.findViewById(R.id.layout_promote);
		layoutCoupon = (LinearLayout) mScrollView.findViewById(R.id.layout_coupon);
		tvCoupon1 = (TextView) layoutCoupon.findViewById(R.id.tv_counpon1);
		layoutEvaluate = (LinearLayout) mScrollView.findViewById(R.id.layout_good_evaluate);
		tvTitle = (TextView) mScrollView.findViewById(R.id.tv_good_title);
		tvSubTitle = (TextView) mScrollView.findViewById(R.id.tv_good_sub_title);
		ivProductAddress = (ImageView) mScrollView.findViewById(R.id.iv_product_address);
		tvProductAddress = (TextView) mScrollView.findViewById(R.id.tv_product_address);
		tvBondedLabel = (TextView) mScrollView.findViewById(R.id.tv_bonded_label);
		tvPrice = (TextView) mScrollView.findViewById(R.id.tv_price);
		tvPriceBefore = (TextView) mScrollView.findViewById(R.id.tv_price_before);
		tvStock = (TextView) mScrollView.findViewById(R.id.tv_stock);
		tvAddress = (TextView) mScrollView.findViewById(R.id.tv_address);
		tvPostage = (TextView) mScrollView.findViewById(R.id.tv_postage);
		tvEvaluate = (TextView) mScrollView.findViewById(R.id.tv_good_evaluate);
		tvEvaluateRate = (TextView) mScrollView.findViewById(R.id.tv_evaluate_rate);
		tvTaxDetail = (TextView) mScrollView.findViewById(R.id.tv_tax_detail);
		tvPromote = (TextView) mScrollView.findViewById(R.id.tv_promote);
		tvPromoteDetail = (TextView) mScrollView.findViewById(R.id.tv_promote_detail);
		tvShopName = (TextView) mScrollView.findViewById(R.id.tv_shop_name);
		tvShopGoodCount = (TextView) mScrollView.findViewById(R.id.tv_shop_good_count);
		tvShopFocus = (TextView) mScrollView.findViewById(R.id.tv_shop_focus_count);
		tvScoreDescribe = (TextView) mScrollView.findViewById(R.id.tv_describe);
		tvScoreServer = (TextView) mScrollView.findViewById(R.id.tv_server);
		tvScoreLogistics = (TextView) mScrollView.findViewById(R.id.tv_logistics);
		btnAllGoods = (TextView) mScrollView.findViewById(R.id.tv_all_goods);
		btnEnterShop = (TextView) mScrollView.findViewById(R.id.tv_enter_shop);
		// Uses the same id as btnEnterShop but is looked up on the whole activity rather than
		// inside the scroll view; both open the store.
		btnEnterShop2 = (TextView) findViewById(R.id.tv_enter_shop);
		btnCollect = (TextView) findViewById(R.id.tv_collection);
		btnAddToCart = (TextView) findViewById(R.id.tv_add_shop_cart);
		ivShopLogo = (ImageView) mScrollView.findViewById(R.id.iv_shop_icon);
		btnLijiBuy = (TextView) findViewById(R.id.tv_lijiBuy);
		layoutParams = (LinearLayout) findViewById(R.id.layout_good_params);
		backToTopIv = (ImageView) findViewById(R.id.tv_topIv);
		tvHour = (TextView) findViewById(R.id.tv_time_hour);
		tvMinute = (TextView) findViewById(R.id.tv_time_minute);
		tvSecond = (TextView) findViewById(R.id.tv_time_second);
		layoutPromotionTime = (ViewGroup) findViewById(R.id.layout_promotion_time);

		setShopcartCount(AppStatic.goodBusNum);
		// The page starts scrolled to the top, so the title bar starts in its transparent style
		// with circled icons.
		setTitleBar(0.0f);
		backToTopIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back-to-top scrolls to 0, restores the transparent title and hides itself;
				// changeTitleBar shows it again once scrollY reaches limit.
				mScrollView.smoothScrollTo(0, 0);
				setTitleBar(0.0f);
				backToTopIv.setVisibility(View.INVISIBLE);
			}
		});
		initGuessGoods();
	}

	private void initGuessGoods() {
		bannerPic = (ImageView) mScrollView.findViewById(R.id.iv_pic);
		layoutGoods = (RecyclerView) mScrollView
				.findViewById(R.id.recycler_view);
		// The height has to exist before the list's layout params are set on the next line.
		computeItemDimen();
		layoutGoods.getLayoutParams().height = recycleViewHeight;
		mAdapter = new HomeGoodsRecyclerAdapter(this);
		// A grid with span count 1 and horizontal orientation lays the guess-you-like items out in
		// one scrolling row.
		layoutManager = new GridLayoutManager(this, 1,
				GridLayoutManager.HORIZONTAL, false);
		layoutGoods.setLayoutManager(layoutManager);
		layoutGoods.setAdapter(mAdapter);
	}

	/**
	 * 猜你喜欢的高度和宽度计算
	 */
	@SuppressWarnings("unused")
	public void computeItemDimen() {
		int item_width;
		int little_height, spaceDivider;
		spaceDivider = ScreenUtil.dip2px(this, 50);
		// Example, taking ScreenUtil.WIDTH as 1080 and dip2px as scaling by 3: spaceDivider = 150,
		// item_width = (1080 - 150) / 3.2 = 290 after truncation, little_height = 165, so
		// recycleViewHeight = 455. The divisor leaves about 3.2 items visible across the row.
		item_width = (int) ((ScreenUtil.WIDTH - spaceDivider) / 3.2);
		little_height = ScreenUtil.dip2px(this, 55);
		recycleViewHeight = item_width + little_height;
	}

	private void handleData() {
		// handleData runs only after a parsed success, but a success with no content still lands
		// here as the no-data view.
		if (mDetail == null) {
			showNodata();
		} else {
			tvTitle.setText(mDetail.goods_info.goods_name);
			if (AppUtil.isNull(mDetail.goods_info.goods_jingle)) {
				tvSubTitle.setVisibility(View.GONE);
			} else {
				tvSubTitle.setVisibility(View.VISIBLE);
				tvSubTitle.setText(mDetail.goods_info.goods_jingle);
			}
			tvPrice.setText("￥" + mDetail.goods_info.goods_price);
			AppUtil.setPaintFlags(tvPriceBefore);
			// Each optional label below hides itself when its source field is empty; otherwise it
			// shows the value or loads the flag image.
			if (AppUtil.isNull(mDetail.goods_info.store_type)) {
				tvBondedLabel.setVisibility(View.GONE);
			} else {
				tvBondedLabel.setText(mDetail.goods_info.store_type);
				tvBondedLabel.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(mDetail.goods_info.country_image)) {
				ivProductAddress.setVisibility(View.GONE);
			} else {
				Image13Loader.getInstance().loadImageFade(
						mDetail.goods_info.country_image, ivProductAddress);
			}
			if (TextUtils.isEmpty(mDetail.goods_info.country_name)) {
				tvProductAddress.setVisibility(View.GONE);
			} else {
				tvProductAddress.setText(mDetail.goods_info.country_name);
			}

			// Tax type 2 hides the tax line with INVISIBLE, which keeps its space in the row.
			// Other types show the estimated tax amount in main_red through a font tag.
			if (mDetail.goods_info.haiguan_tax_type == 2) {
				tvTaxDetail.setVisibility(View.INVISIBLE);
			} else {
				tvTaxDetail.setText(Html.fromHtml("税费预估\t"
						+ "<font color=" + getResources().getColor(R.color.main_red) + " >￥"
						+ mDetail.goods_info.haiguan_tax + "</font>"));
			}
			tvPriceBefore
					.setText("￥" + mDetail.goods_info.goods_marketprice);
			// The review count comes from evaluation_count.all and the rate from good_percent,
			// with a percent sign appended.
			tvEvaluate.setText(mDetail.goods_info.evaluation_count.all
					+ "人评价");
			tvEvaluateRate
					.setText(mDetail.goods_info.evaluation_count.good_percent
							+ "%");
			// Starts the heart icon from the server's favourites flag; collection() later flips
			// this same flag on success.
			setcollectionView(mDetail.goods_info.favorites);
			tvShopName.setText(mDetail.store_info.store_name);
			tvShopGoodCount.setText("" + mDetail.store_info.goods_count);
			tvShopFocus.setText("" + mDetail.store_info.collect_count);
			tvScoreDescribe.setText(""
					+ mDetail.store_info.store_credit.store_desccredit.credit);
			tvScoreServer
					.setText(""
							+ mDetail.store_info.store_credit.store_servicecredit.credit);
			tvScoreLogistics
					.setText(""
							+ mDetail.store_info.store_credit.store_deliverycredit.credit);
			Image13Loader.getInstance().loadImageFade(
					mDetail.store_info.store_logo, ivShopLogo);

			// 需要地址来设置
			setAddress(mRegion == null ? "请选择" : mRegion.getArea_name(),
					"" + mDetail.goods_info.goods_freight);
			// 轮播
			bannerView.showUrlPicViews(mDetail.goods_image_mobile);
			// The coupon dialog holds the voucher of the detail it was built from, so a reloaded
			// detail (e.g. after login) gets a new one.
			mCouponDialog = null;
			// Decides which activity row is visible; it needs mDetail set, which is why it runs
			// inside handleData.
			handleActive();
			mAdapter.setList(mDetail.goods_info.guess_you_like);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void handleActive() {
		// All three activity rows are hidden first, so a reloaded detail never leaves a row from
		// the previous one showing.
		layoutPromotionTime.setVisibility(View.GONE);
		layoutPromote.setVisibility(View.GONE);
		layoutCoupon.setVisibility(View.GONE);
		// 活动参数
		if (mDetail.act != null) {
			if (mDetail.act.act_type > 0) {
				// act_endtime is in seconds, so it is compared with currentTimeMillis() / 1000.
				// Type 1 shows the countdown only while the end time is still ahead; an expired
				// type 1 falls through to the generic promote row, as does a type 2 without a
				// voucher or any other positive type.
				if (mDetail.act.act_type == 1 && mDetail.act.act_endtime - System.currentTimeMillis() / 1000 > 0) {
					layoutPromotionTime.setVisibility(View.VISIBLE);
					startCountdown();
				} else if (mDetail.act.act_type == 2 && mDetail.act.voucher_info != null) {
					layoutCoupon.setVisibility(View.VISIBLE);
					tvCoupon1.setText(mDetail.act.voucher_info.voucher_t_limit);
				} else {
					layoutPromote.setVisibility(View.VISIBLE);
					tvPromoteDetail.setText(mDetail.act.act_title);
					tvPromote.setText(mDetail.act.act_type_zh);
				}
			}
		}
	}

	/**
	 * Formats a price as a span: ".00" is appended when there is no decimal point, red covers
	 * every character after the currency sign, and the integer part is enlarged 1.8x. Example:
	 * "128" becomes "￥128.00", red over 1..7 and enlarged over 1..4 ("128"). priceBefore must
	 * parse as a number for Float.valueOf; the old price is shown only when it is above 0.
	 */
	private void setPrice(String price, String priceBefore) {
		if (!price.contains(".")) {
			price += ".00";
		}
		SpannableString ss = new SpannableString("￥" + price);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.main_red)), 1, price.length() + 1,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new RelativeSizeSpan(1.8f), 1, price.indexOf(".") + 1,
				SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvPrice.setText(ss);

		if (!TextUtils.isEmpty(priceBefore) && Float.valueOf(priceBefore) > 0) {
			AppUtil.setPaintFlags(tvPriceBefore);
			tvPriceBefore.setText("￥" + priceBefore + "元");
			tvPriceBefore.setVisibility(View.VISIBLE);
		} else {
			tvPriceBefore.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the collection button's icon and label from the favourites flag; it is called on load
	 * and after each successful toggle.
	 */
	private void setcollectionView(boolean isChecked) {
		if (isChecked) {
			btnCollect.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_heart_red, 0, 0);
			btnCollect.setText("已收藏");
		} else {
			btnCollect.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.ic_heart_gray, 0, 0);
			btnCollect.setText("收藏");
		}
	}

	private void setListener() {
		// Every view below routes through this activity's onClick, which tells them apart by
		// reference.
		btnAddToCart.setOnClickListener(this);
		btnAllGoods.setOnClickListener(this);
		btnCollect.setOnClickListener(this);
		btnEnterShop.setOnClickListener(this);
		btnEnterShop2.setOnClickListener(this);
		layoutAddress.setOnClickListener(this);
		layoutParams.setOnClickListener(this);
		layoutEvaluate.setOnClickListener(this);
		layoutCoupon.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivShopcart.setOnClickListener(this);
		tvTitle.setOnClickListener(this);
		btnLijiBuy.setOnClickListener(this);

		mLoadStateController.setOnLoadErrorListener(this);
		mScrollView
				.setOnScrollListener(new PageScrollView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(ViewGroup viewGroup,
							int scrollState) {
						// Only state 0 is handled. On it the page checks whether the detail web
						// view should start loading and updates the back-to-top button.
						switch (scrollState) {
						case 0:
							doOnBorderListener();
							changeTitleBar();
							break;
						}
					}

					@Override
					public void onScroll(int l, int t, int oldl, int oldt) {
					}
				});
	}

	private void doOnBorderListener() {
		// The bottom is reached when the content height is no more than scrollY plus the viewport
		// height; the top is reached when scrollY is exactly 0.
		if (null != contentInSV
				&& contentInSV.getMeasuredHeight() <= mScrollView
						.getScrollY() + mScrollView.getHeight()) {
			// 底部
			onScrollBottom();
		} else if (mScrollView.getScrollY() == 0) {
			// 顶部

			onScrollTop();
		}

		// The detail web page starts loading as soon as the page divider's bottom enters the
		// viewport. Example: a divider bottom at 2400, a 1200 px viewport and scrollY 1200 give
		// 2400 <= 2400, so it loads.
		if (contentInSV != null
				&& pageDivider.getBottom() <= mScrollView.getScrollY()
						+ mScrollView.getHeight()) {
			showWebView();
		}
	}

	private void onScrollTop() {
	}

	private void onScrollBottom() {
	}

	private void showWebView() {
		// A null mWebView marks the first call; the field is assigned right away, so the setup and
		// loadUrl below run at most once.
		if (mWebView == null) {
			mWebView = (WebView) mScrollView
					.findViewById(R.id.web_good_detail);

			blank = mScrollView
					.findViewById(R.id.blank);
			// The blank view is sized to one viewport and stays visible as a placeholder until
			// onPageFinished swaps it for the web view.
			blank.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = blank.getLayoutParams();
			lp.height = mScrollView.getHeight();
			blank.setLayoutParams(lp);

			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loads every link inside the same WebView and returns true, so navigation
					// stays within the page instead of leaving the app.
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					blank.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				};

			});
			if (mDetail != null) {
				mWebView.loadUrl(mDetail.goods_detail_url);
			}
		}
	}

	/**
	 * Snaps between the two pages. Example with limit 1800, a 1200 px viewport and page1height
	 * 2400: scroll positions 1200..2399 are in range; 1800 or more scrolls on to 2400, and less
	 * scrolls back to 1200.
	 */
	private void scrollPage() {
		if (limit - mScrollView.getHeight() / 2 <= mScrollView.getScrollY()
				&& mScrollView.getScrollY() < page1height) {
			if (null != contentInSV && limit <= mScrollView.getScrollY()) {
				// 向下滑超过一半，自动滚动到第二页
				mScrollView.post(new Runnable() {

					@Override
					public void run() {
						mScrollView.smoothScrollTo(0, page1height);
					}
				});

			} else {
				mScrollView.post(new Runnable() {

					@Override
					public void run() {
						mScrollView.smoothScrollTo(0, limit
								- mScrollView.getHeight() / 2);
					}
				});
			}
		}
	}

	private void changeTitleBar() {
		// Before limit is measured it is -1, so any positive scrollY gives a negative scale and
		// the button stays hidden. Example with limit 1800: scrollY 1800 gives 1.0 and shows the
		// button, 0 hides it, and 900 (0.5) leaves it as it was.
		float scale = (float) mScrollView.getScrollY() / limit;

		if (scale >= 1) {
			backToTopIv.setVisibility(View.VISIBLE);
		} else if (scale <= 0) {
			backToTopIv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置标题栏样式，scale不小于0.5为实色，否则为透明
	 *
	 * @param scale
	 */
	public void setTitleBar(float scale) {
		// Scales of 0.5 or more switch to a white bar with plain icons, a visible title and a
		// divider; below 0.5 the bar is transparent with circled icons.
		if (scale >= 0.5) {
			layoutTitle
					.setBackgroundColor(getResources().getColor(R.color.white));
			ivBack.setBackgroundDrawable(null);
			ivBack.setImageResource(R.drawable.back);
			ivShopcart.setBackgroundDrawable(null);
			ivShopcart.setImageResource(R.drawable.car1);
			tvPageTitle.setVisibility(View.VISIBLE);
			dividerInTitle.setVisibility(View.VISIBLE);
		} else if (scale < 0.5) {
			layoutTitle.setBackgroundColor(getResources().getColor(
					R.color.transparency));
			ivBack.setBackgroundResource(R.drawable.bg_circle_gray_and_white);
			ivBack.setImageResource(R.drawable.back);
			ivShopcart.setImageResource(R.drawable.ic_goods_detail_shop_cart);
			ivShopcart.setBackgroundResource(R.drawable.bg_circle_gray_and_white);
			tvPageTitle.setVisibility(View.GONE);
			dividerInTitle.setVisibility(View.GONE);
		}
	}

	private void setShopcartCount(int count) {
		// Counts of 0 or less hide the badge, 1..99 are shown as is, and 100 or more show "99+".
		// Example: 150 shows "99+".
		if (count <= 0) {
			countInShopcart.setVisibility(View.GONE);
		} else if (count < 100) {
			countInShopcart.setVisibility(View.VISIBLE);
			countInShopcart.setText(count + "");
		} else {
			countInShopcart.setVisibility(View.VISIBLE);
			countInShopcart.setText("99+");
		}
	}

	/**
	 * Opens the detail page for a list item. A null goodInfo leaves the extra out, so the page
	 * shows its failure view.
	 */
	public static void invoke(Context context, GoodInfo goodInfo) {
		Intent intent = new Intent(context, GoodDetailActivity.class);
		if (null != goodInfo) {
			intent.putExtra("flag_good_id", goodInfo.getGoods_id());
		}
		context.startActivity(intent);
	}

	public static void invoke(Context context, String goodsId) {
		Intent intent = new Intent(context, GoodDetailActivity.class);
		// A non-empty goodsId must be numeric, since Integer.valueOf throws on anything else. An
		// empty or null id leads to the failure view.
		if (null != goodsId && !goodsId.equals("")) {
			intent.putExtra("flag_good_id", Integer.valueOf(goodsId));
		}
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == tvTitle) {
		} else if (v == btnAddToCart) {
			// btnType 0 means add to cart and 1 means buy now. Both refresh stock through
			// getStrorage(false), whose reply opens the quantity dialog, and that dialog's OK
			// button acts on btnType.
			btnType = 0;
			getStrorage(false);
		} else if (v == btnAllGoods) {
			ShopActivity.invoke(this, mDetail.goods_info.store_id, mDetail.goods_info.store_name);
		} else if (v == btnCollect) {
			// Logged-out users are sent to login for a result; onActivityResult then runs
			// collection() when login succeeds.
			if (AppStatic.getInstance().isLogin) {
				collection();
			} else {
				UserLoginActivity.invokeForResult(this,
						REQUEST_LOGIN_COLLECTION);
			}
		} else if (v == btnEnterShop) {
			ShopActivity.invoke(this, mDetail.goods_info.store_id, mDetail.goods_info.store_name);
		} else if (v == btnEnterShop2) {
			ShopActivity.invoke(this, mDetail.goods_info.store_id, mDetail.goods_info.store_name);
		} else if (v == layoutAddress) {
			initPopupWindow();
		} else if (v == layoutEvaluate) {
			GoodsCommentActivity.invoke(this, goodId);
		} else if (v == layoutParams) {
			showParamsDialog();
		} else if (v == ivShopcart) {
			CommonWebActivity
					.invoke(this, APIUtil.parseGetUrlHasMethod(
							new ParamBuilder().getParamList(),
							AppUrls.getInstance().URL_WAP_SHOP_CART));
		} else if (v == ivBack) {
			finish();
		} else if (v == btnLijiBuy) {
			// The buy button checks login, then its own label: getStrorage switches the label to
			// "申请补货" when stock is 0 or less, and in that case a tap requests replenishment
			// instead of buying.
			if (!AppStatic.getInstance().isLogin) {
				this.startActivity(new Intent(this,
						UserLoginActivity.class));
			} else if (btnLijiBuy.getText().toString().equals("申请补货")) {
				applyReplenishment();
			} else {
				btnType = 1;
				getStrorage(false);
			}
		} else if (v == regionOkTv) {
			// Confirming in the region popup closes it, undims the window and asks for the freight
			// to the chosen region.
			mWindow.dismiss();
			backgroundAlpha(1f);
			onAddressSelected();
		} else if (v == mDjianTv) {
			// The quantity is kept within 1..stock by these two branches.
			if (quantity == 1) {
				CustomToast.showToast(GoodDetailActivity.this, "已选择到最小值",
						1500);
			} else {
				quantity--;
				mDNumTv.setText(String.valueOf(quantity));
			}
		} else if (v == mDjiaTv) {
			// The upper bound is the stock from the most recent getStrorage reply, so with stock 0
			// even the first increment is refused.
			if (quantity >= stock) {
				CustomToast.showToast(GoodDetailActivity.this, "库存不足", 1500);
			} else {
				quantity++;
				mDNumTv.setText(String.valueOf(quantity));
			}
		} else if (v == layoutCoupon) {
			// The coupon row is visible only when handleActive found a type-2 activity with a
			// voucher.
			showCouponDialog();
		}
	}

	/**
	 * Set by the add-to-cart and buy buttons just before getStrorage(false); read by the quantity
	 * dialog's OK button.
	 */
	private int btnType = 0;

	/**
	 * Requests a replenishment notice for this goods item. It counts as a success only when
	 * content.msg equals the exact success text, and then the buy button is disabled so the same
	 * request cannot be sent again. Any other msg is shown as is; a missing content or a JSON
	 * error shows the generic failure toast.
	 */
	private void applyReplenishment() {
		DialogUtil.showDialog(lodDialog);
		NetworkWorker.getInstance().get(
				AppUrls.getInstance().URL_apply_replenishment
						+ "&goods_id="
						+ goodId
						+ "&access_token="
						+ NetworkWorker.getInstance().ACCESS_TOKEN,
				new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						DialogUtil.dismissDialog(lodDialog);
						try {
							JSONObject object = new JSONObject(result);
							if (object != null && object.has("content")
									&& !object.isNull("content")) {
								JSONObject cObject = object
										.getJSONObject("content");
								if (cObject.has("msg")
										&& !cObject.isNull("msg")
										&& "申请成功".equals(cObject
												.getString("msg"))) {
									Toast.makeText(GoodDetailActivity.this,
											"申请补货成功！", Toast.LENGTH_SHORT)
											.show();
									btnLijiBuy.setEnabled(false);
								} else {
									Toast.makeText(
											GoodDetailActivity.this,
											cObject.has("msg") ? cObject
													.getString("msg")
													: "申请补货失败！",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(GoodDetailActivity.this,
										"申请补货失败！", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							Toast.makeText(GoodDetailActivity.this,
									"申请补货失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}, new HttpRequester());
	}

	/**
	 * The dialog is inflated once. The goods name, price and image are bound only on that first
	 * build from mDetail; later calls just refresh the number and show it again. The stock hint is
	 * rewritten on every call from the latest stock.
	 */
	private void showNumDialog() {
		if (mNumDialog == null) {
			View view = LayoutInflater.from(GoodDetailActivity.this).inflate(
					R.layout.dialog_attribute, null);
			view.findViewById(R.id.dialog_attribute_okBtn).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {// 加入购物车或立即购买
							// addToShopcart checks the chosen quantity against stock again. Buy
							// now instead opens the buy-now web page with the access token, goods
							// id and quantity in the URL.
							if (btnType == 0) {
								addToShopcart();
							} else {
								CommonWebActivity
										.invoke(GoodDetailActivity.this,
												AppUrls.getInstance().URL_appcart_buynow
														+ "&access_token="
														+ NetworkWorker
																.getInstance().ACCESS_TOKEN
														+ "&app_token=YOUR_APP_TOKEN&goods_id="
														+ goodId
														+ "&goods_num="
														+ quantity);
							}
							mNumDialog.dismiss();
						}
					});
			view.findViewById(R.id.dialog_attribute_closeIv)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mNumDialog.dismiss();
						}
					});
			mDTitleTv = (TextView) view
					.findViewById(R.id.dialog_attribute_titleTv);
			mDPriceTv = (TextView) view
					.findViewById(R.id.dialog_attribute_priceTv);
			mDIv = (ImageView) view.findViewById(R.id.dialog_attribute_iv);
			mDjiaTv = (TextView) view.findViewById(R.id.dialog_attribute_jiaTv);
			mDjiaTv.setOnClickListener(this);
			mDjianTv = (TextView) view
					.findViewById(R.id.dialog_attribute_jianTv);
			mDjianTv.setOnClickListener(this);
			mDNumTv = (TextView) view
					.findViewById(R.id.dialog_attribute_numTv);
			// Binding from mDetail here needs the detail loaded; the dialog is reached only after
			// getStrorage, which itself reads mDetail.
			Image13Loader.getInstance().loadImage(
					mDetail.goods_info.goods_image, mDIv);
			kucunTv = (TextView) view
					.findViewById(R.id.dialog_attribute_kucunTv);

			mDTitleTv.setText(mDetail.goods_info.goods_name);
			mDPriceTv.setText("¥" + mDetail.goods_info.goods_price);
			mNumDialog = DialogUtil.getMenuDialog(GoodDetailActivity.this, view);
			mNumDialog.show();
		} else {
			mDNumTv.setText(String.valueOf(quantity));
			mNumDialog.show();
		}
		kucunTv.setText(stock > 0 ? "(库存充足)" : "(库存不足)");
	}

	/**
	 * Built once from goods_attr and reused. An empty list shows the tip view instead, and the
	 * dialog height is two thirds of the screen height.
	 */
	private void showParamsDialog() {
		if (mParamsDialog == null) {
			View view = LayoutInflater.from(GoodDetailActivity.this).inflate(
					R.layout.dialog_good_params, null);
			view.findViewById(R.id.btn_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mParamsDialog.dismiss();
						}
					});
			ListView lv = (ListView) view.findViewById(R.id.lv_good_params);
			GoodParamsListAdapter adapter = new GoodParamsListAdapter(this);
			// The dialog keeps the attributes of the detail that was loaded when it was first
			// opened.
			List<GoodParam> params = mDetail.goods_info.goods_attr;
			adapter.setList(params);
			lv.setAdapter(adapter);
			if (adapter.getCount() == 0) {
				view.findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
			}
			mParamsDialog = DialogUtil.getMenuDialog(GoodDetailActivity.this,
					view, ScreenUtil.getScreenWH(this)[1] * 2 / 3);
			mParamsDialog.show();
		} else {
			mParamsDialog.show();
		}
	}

	/**
	 * Writes the area name and the postage; the postage text always gets the currency sign in
	 * front.
	 */
	private void setAddress(String area, String freight) {
		tvAddress.setText(area);
		tvPostage.setText("￥" + freight);
	}

	/**
	 * Sends the goods id, the region's area id and the goods weight. Only HTTP 200 with a body
	 * status of 0 updates the screen, and then the body's content string is the freight. area is
	 * captured before the request, so the label matches the region that was priced even if mRegion
	 * changes before the reply.
	 */
	public void onAddressSelected() {
		if (mRegion != null) {
			ParamBuilder params = new ParamBuilder();
			params.append("goods_id", goodId);
			final String area = mRegion.getArea_name();
			params.append("area_id", mRegion.getArea_id());
			params.append("goods_weight", mDetail.goods_info.goods_weight);

			NetworkWorker.getInstance().get(
					APIUtil.parseGetUrlHasMethod(params.getParamList(),
							AppUrls.getInstance().URL_GOODS_FREIGHT),
					new NetworkWorker.ICallback() {

						@Override
						public void onResponse(int status, String result) {
							if (status == 200) {
								BaseObject<String> object = GsonParser
										.getInstance().parseToObj(result,
												String.class);
								if (object != null && object.status == 0) {
									setAddress(area, object.content);
								}
							}
						}
					});
		}
	}

	/**
	 * A new PopupWindow is built on each tap, but addressAdapter is reused, so the current
	 * selection is still highlighted. The popup is focusable and spans the full height on the
	 * right.
	 */
	protected void initPopupWindow() {
		View windowView = View.inflate(this,
				R.layout.layout_right__select_address, null);
		ListView lvAddress = (ListView) windowView.findViewById(R.id.lv_address);
		regionOkTv = (TextView) windowView.findViewById(R.id.tv_right);
		regionOkTv.setOnClickListener(this);
		if (addressAdapter == null) {
			addressAdapter = new SelectAddressAdapter(GoodDetailActivity.this);
			addressAdapter.setList(RegionDB.getInstance().getRegionList("0"));
		}
		lvAddress.setAdapter(addressAdapter);

		mWindow = new PopupWindow(windowView, (int) getResources()
				.getDimension(R.dimen.category_filter_width),
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		mWindow.setAnimationStyle(R.style.AnimationRightFade);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mWindow.showAtLocation(layoutAddress, Gravity.RIGHT, 0, (int) getResources()
				.getDimension(R.dimen.category_filter_width));
		// Dims the activity to half; the dismiss listener restores full opacity.
		backgroundAlpha(0.5f);// 设置屏幕透明度
		mWindow.setOnDismissListener(new popupDismissListener());
		// Returning false leaves touches on the popup content for its child views to handle.
		windowView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * 设置背景半透明
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changing alpha on the window attributes fades the whole activity window behind the
		// popup; 1f restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	private void collection() {
		// The button stays disabled and the loading dialog stays up until the callback runs, so
		// repeated taps cannot send overlapping requests.
		btnCollect.setEnabled(false);
		DialogUtil.showDialog(lodDialog);
		CollectHelper.getInstance().doCollectionForGood(goodId + "",
				mDetail.goods_info.favorites, new CollectHelper.CollectCallback() {

					@Override
					public void collectBack(boolean isSuccess, String msg,
							int status) {

						DialogUtil.dismissDialog(lodDialog);
						// isRefrshHome is set whether or not the request succeeded.
						AppStatic.isRefrshHome = true;
						btnCollect.setEnabled(true);
						if (isSuccess) {
							// Only a success flips the local flag and the icon. On failure the
							// unchanged flag picks the message: a failed uncollect when it is
							// true, a failed collect when it is false.
							mDetail.goods_info.favorites = !mDetail.goods_info.favorites;
							setcollectionView(mDetail.goods_info.favorites);
						} else {
							AppUtil.showToast(GoodDetailActivity.this,
									mDetail.goods_info.favorites ? "取消收藏失败"
											: "收藏失败");
						}
					}
				}, this);
	}

	/**
	 * Adds the chosen quantity to the cart. On a body status of 0, it takes the cart count from
	 * content.cart_goods_num, saves the returned access token both in preferences and on
	 * NetworkWorker, broadcasts "GoodBusNum" to other screens, and updates the badge. Otherwise it
	 * shows the server message; JSON errors are only logged.
	 */
	private void addToShopcart() {
		if (mDetail == null || mDetail.goods_info == null) {
			return;
		}
		// The quantity may not exceed the last fetched stock. stock 0 rejects every add.
		if (quantity > stock) {
			CustomToast.showToast(GoodDetailActivity.this, "库存不足", 1500);
			return;
		}
		if (btnType == 0) {
			DialogUtil.showDialog(lodDialog);
		}

		ParamBuilder params = new ParamBuilder();
		params.append("goods_id", mDetail.goods_info.getGoods_id());
		params.append("access_token", NetworkWorker.getInstance().ACCESS_TOKEN);
		params.append("quantity", String.valueOf(quantity));
		NetworkWorker.getInstance().get(
				APIUtil.parseGetUrlHasMethod(params.getParamList(),
						AppUrls.getInstance().URL_Cart_add), new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						DialogUtil.dismissDialog(lodDialog);
						try {
							JSONObject object = new JSONObject(result);
							if (null != object
									&& object.getString("status").equals("0")) {
								// quantity goes back to 1 before anything else, so the dialog's
								// next opening starts from 1 even if the later parsing fails.
								quantity = 1;
								AppUtil.showToast(GoodDetailActivity.this,
										"添加成功！");
								// Integer.valueOf throws on a non-numeric cart_goods_num. That
								// exception is not a JSONException, so the catch below does not
								// handle it.
								AppStatic.goodBusNum = Integer.valueOf(object
										.getJSONObject("content").getString(
												"cart_goods_num"));
								PreferencesUtils.putString(
										AppStatic.ACCESS_TOKEN,
										object.getString("access_token"));
								NetworkWorker.getInstance().ACCESS_TOKEN = object
										.getString("access_token");
								Intent intent = new Intent("GoodBusNum");
								intent.putExtra("gsNum", "gsNum");
								sendBroadcast(intent);
								setShopcartCount(AppStatic.goodBusNum);
							} else {
								AppUtil.showToast(
										GoodDetailActivity.this,
										null == object ? "" : object
												.getString("message"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes act only on RESULT_OK. A reload after a coupon login runs handleData
		// again, which also discards the cached coupon dialog.
		if (requestCode == REQUEST_LOGIN_COLLECTION) {
			if (resultCode == RESULT_OK) {
				collection();
			}
        } else if (requestCode == REQUEST_LOGIN_GET_COUPON) {
            if (resultCode == RESULT_OK) {
                initData();
            }
        }
	}

	@Override
	public void onAgainRefresh() {
		// Called by the load-state controller when the failure view is tapped; it repeats the full
		// detail request.
		initData();
	}

	/**
	 * When isFirst is true (right after the detail loads), no loading dialog is shown, the reply
	 * calls showSuccess, and no quantity dialog opens. Button taps pass false, which shows a
	 * loading dialog and then opens the quantity dialog. Any failure, whether a non-zero status or
	 * bad JSON, sets stock to 0.
	 */
	private void getStrorage(final boolean isFirst) {
		if (!isFirst) {
			DialogUtil.showDialog(lodDialog);
		}
		HttpRequester requester = new HttpRequester();
		// Stock is looked up by productNo, not by goods id, so mDetail must already be loaded.
		requester.mParams.put("productno", mDetail.goods_info.productNo);
		NetworkWorker.getInstance().post(
				AppUrls.getInstance().URL_get_goods_storage, new NetworkWorker.ICallback() {

					@Override
					public void onResponse(int status, String result) {
						if (!isFirst) {
							DialogUtil.dismissDialog(lodDialog);
						} else {
							showSuccess();
						}
						try {
							JSONObject object = new JSONObject(result);
							if (("0".equals(object.getString("status")))) {
								stock = object.getJSONObject("content").getInt(
										"number");
							} else {
								stock = 0;
								CustomToast.showToast(
										GoodDetailActivity.this, "获取库存失败",
										1500);
							}
						} catch (JSONException e) {
							stock = 0;
							CustomToast.showToast(GoodDetailActivity.this,
									"解析出错", 1500);
							e.printStackTrace();
						}

						if (!isFirst) {
							showNumDialog();
						}
						// Stock of 0 or less switches the buy button to replenishment mode,
						// disabled when the detail says a request was already made (is_apply). The
						// stock label is updated either way.
						if (stock <= 0) {
							btnLijiBuy.setText("申请补货");
							if (mDetail.is_apply) {
								btnLijiBuy.setEnabled(false);
							}
							tvStock.setText("库存不足");
						} else {
							tvStock.setText("库存充足");
						}
					}
				}, requester);
	}

	class ViewHolder {
		TextView tv;

	}

	/**
	 * Any dismissal restores the window's opacity and requests the freight to the current region.
	 */
	class popupDismissListener implements PopupWindow.OnDismissListener {
		public void onDismiss() {
			backgroundAlpha(1f);
			onAddressSelected();
		}
	}

	/**
	 * Lists regions in the address popup and marks the one whose area_id matches mRegion. A tap
	 * only stores the region and repaints the marks; freight is requested when the popup closes.
	 */
	class SelectAddressAdapter extends AbstractListAdapter<RegionInfo> {

		public SelectAddressAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			final ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(mContext, R.layout.item_select_address,
						null);
				holder.tv = (TextView) view;
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final RegionInfo region = mList.get(i);
			holder.tv.setText(region.getArea_name());
			if (mRegion != null && region.getArea_id() == mRegion.getArea_id()) {
				holder.tv.setTextColor(mContext.getResources().getColor(
						R.color.yellow));
				holder.tv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.check, 0);
			} else {
				holder.tv.setTextColor(mContext.getResources().getColor(
						R.color.text_grey));
				holder.tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			// A new listener is attached on every bind, so a recycled row always selects the
			// region it currently shows.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mRegion = region;
					// Posting the refresh runs it after the click has been handled, rather than
					// rebinding rows while that click is still being processed.
					layoutAddress.post(new Runnable() {

						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});
				}
			});
			return view;
		}

	}

	private ScheduledExecutorService mScheduleService;
	private ScheduleHandler mScheduleHandler;

	/**
	 * Created in startCountdown on the main thread, so the no-argument Handler binds to the main
	 * looper and can touch the time views. Example: 3725 seconds shows 1 hour, 2 minutes and 5
	 * seconds.
	 */
	public class ScheduleHandler extends Handler {
		final long MINUTE = 60;
		final long HOUR = 60 * 60;

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				long time = (Long) msg.obj;
				tvHour.setText(time / HOUR+"");
				tvMinute.setText((time % HOUR) / MINUTE +"");
				tvSecond.setText((time % MINUTE) +"");
			}
		}
	}

	/**
	 * Stops any earlier executor first, so a reload cannot leave two timers running. The remaining
	 * seconds are computed once when the task is created, then decremented on every tick starting
	 * one second later. Example: 3 seconds left shows 2, then 1, then 0, and the fourth tick stops
	 * the executor.
	 */
	public void startCountdown() {
		if (mDetail != null && mDetail.act.act_endtime - System.currentTimeMillis() / 1000 > 0) {
			stopCountdown();
			if (mScheduleHandler == null) {
				mScheduleHandler = new ScheduleHandler();
			}
			// A new executor is needed each time, because shutdownNow leaves the old one unusable.
			mScheduleService = Executors.newSingleThreadScheduledExecutor();
			mScheduleService.scheduleWithFixedDelay(new Runnable() {
				long time = mDetail.act.act_endtime - System.currentTimeMillis() / 1000;

				@Override
				public void run() {
					if (time-- > 0) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = time;
						mScheduleHandler.sendMessage(msg);
					} else {
						stopCountdown();
					}
				}
			}, 1, 1, TimeUnit.SECONDS);
		}
	}

	/**
	 * shutdownNow also interrupts a tick that is running; the isShutdown check makes repeated
	 * calls, such as the one in onDestroy, do nothing.
	 */
	public void stopCountdown() {
		if (mScheduleService != null && !mScheduleService.isShutdown()) {
			mScheduleService.shutdownNow();
		}
	}

	/**
	 * Built once per loaded detail, since handleData clears it. It lists at most one voucher,
	 * act.voucher_info, or shows the tip when there is none, and its height is two fifths of the
	 * screen. The list's own adapter is passed to getCoupon so the row can repaint after a claim.
	 */
	private void showCouponDialog() {
		if (mCouponDialog == null) {
			View view = LayoutInflater.from(GoodDetailActivity.this).inflate(
					R.layout.dialog_goods_detail_coupon, null);
			view.findViewById(R.id.btn_ok).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mCouponDialog.dismiss();
						}
					});
			ListView lv = (ListView) view.findViewById(R.id.listview);
			final GetCouponListAdapter adapter = new GetCouponListAdapter(this);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					getCoupon((GoodsDetail.Act.Voucher) parent.getAdapter().getItem(position), (BaseAdapter) parent.getAdapter());
				}
			});
			if (mDetail.act != null && mDetail.act.voucher_info != null) {
				adapter.setList(new GoodsDetail.Act.Voucher[]{mDetail.act.voucher_info});
			}
			lv.setAdapter(adapter);
			if (adapter.getCount() == 0) {
				view.findViewById(R.id.tv_tip).setVisibility(View.VISIBLE);
			}
			mCouponDialog = DialogUtil.getMenuDialog(GoodDetailActivity.this,
					view, ScreenUtil.getScreenWH(this)[1] * 2 / 5);
			mCouponDialog.show();
		} else {
			mCouponDialog.show();
		}
	}

	/**
	 * Logged-out users go to login for a result, and the dialog closes so the reload can rebuild
	 * it. A voucher already marked with is_got 1 only shows a toast. Otherwise the claim request
	 * is sent; on success is_got is set to 1 locally and the list is refreshed, and any failure
	 * shows the server message or a generic one.
	 */
	private void getCoupon(final GoodsDetail.Act.Voucher voucher, final BaseAdapter adapter) {
		if (!AppStatic.getInstance().isLogin) {
			UserLoginActivity.invokeForResult(this, REQUEST_LOGIN_GET_COUPON);
			if (mCouponDialog.isShowing()) {
				mCouponDialog.dismiss();
			}
        } else if (voucher.is_got == 1) {
			AppUtil.showToast(this, "您已领取过");
        } else {
            DialogUtil.showDialog(lodDialog);
            ParamBuilder params = new ParamBuilder();
            params.append("voucher_t_id", voucher.voucher_t_id);
            NetworkWorker.getInstance().get(
                    APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_GET_COUPON_IN_GOODS_DETAIL),
                    new NetworkWorker.ICallback() {

                        @Override
                        public void onResponse(int status, String result) {
                            // The loading dialog is dismissed only while the activity is not
                            // finishing, since the reply may arrive after the user has left.
                            if (!isFinishing()) {
                                DialogUtil.dismissDialog(lodDialog);
                            }
                            if (status == 200) {
								BaseObject<Object> object = GsonParser.getInstance().parseToObj(result, Object.class);
								if (object != null && object.status == 0) {
									voucher.is_got = 1;
									adapter.notifyDataSetChanged();
								} else {
									AppUtil.showToast(getApplicationContext(), object == null ? "领取失败" : object.message);
								}
                            } else {
								AppUtil.showToast(getApplicationContext(), "领取失败");
                            }
                        }
                    });
        }
	}

}
