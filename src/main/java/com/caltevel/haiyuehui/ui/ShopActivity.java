/*
 * Shows one store's page. Three tabs (home, story, goods) live as fragments in one container and
 * are switched by hiding the current one and then showing or adding the target. onCreate reads the
 * store id and name from the intent, wires the header views, restores or adds the first fragment,
 * and then requests the store detail. The response fills the header and is pushed to the home and
 * story fragments. The header controls change with the tab, and the follow button toggles the
 * store's favorite state, sending a logged-out user to login first. The goods fragment opens a
 * right-side filter popup through onEvent.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.framework.develop.LogUtil;
import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseFragmentActivity;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.listener.ModeSwicherListener;
import com.caltevel.haiyuehui.model.StoreDetail;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.ui.fragment.ShopAllGoodsFragment;
import com.caltevel.haiyuehui.ui.fragment.ShopHomeFragment;
import com.caltevel.haiyuehui.ui.fragment.ShopStoryFragment;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.CollectHelper;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.CategoryRightView;

public class ShopActivity extends BaseFragmentActivity implements View.OnClickListener, ShopAllGoodsFragment.OnShopGoodsFragmentEvent {
    /**
     * Request code for the login screen opened from the follow button; a successful result retries
     * the follow action in onActivityResult.
     */
    private static final int REQUEST_LOGIN_COLLECTION = 1;
    /**
     * Fragment tags. switchToFragment, the tab clicks and every fragment lookup match fragments by
     * these strings, so the three must stay distinct.
     */
    public static String HOME = "HOME";
    public static String GOODS = "goods";
    public static String STORY = "story";

    private TextView homeTab, storyTab, goodsTab;
    private TextView tvTitle;
    private TextView tvShopName;
    private TextView cbFocus;
    private EditText etSearch;
    private FragmentTransaction fragmentTransaction;
    private ImageView ivBack;
    private ImageView ivModeSwitcher, ivShopIcon;

    /**
     * Guards initFragment so the restore scan and the first add happen at most once per instance.
     */
    private boolean isFirst = true;
    /**
     * Tag of the selected tab, set from the restored or added fragment and then by each tab click.
     */
    private String tag = "";
    private String shopId = "";
    private String storeName = "";
    FragmentManager mFragmentManager;

    /**
     * Main-thread handler. updateStory posts its fragment lookup here so the lookup runs after
     * transactions committed just before it.
     */
    Handler mHandler = new Handler();
    /**
     * Fragment now shown in the container; switchToFragment hides it before showing the next one.
     */
    Fragment currentFrag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // The order matters: views must be found before listeners and header text are set, and
        // mFragmentManager is assigned in initFragment before initData's response and initMode
        // look up fragments.
        setExtra();
        initView();
        setListener();
        setBaseInfo();
        initFragment();
        initData();
        initMode();
    }

    private void setExtra() {
        Intent intent = getIntent();
        // Either extra may be absent and come back null; setBaseInfo turns a null name into an
        // empty string.
        shopId = intent.getStringExtra("flag_shop_id");
        storeName = intent.getStringExtra("flag_shop_name");
    }

    private void initView() {
        homeTab = (TextView) findViewById(R.id.tv_shop_home);
        storyTab = (TextView) findViewById(R.id.tv_shop_story);
        goodsTab = (TextView) findViewById(R.id.tv_shop_goods);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        cbFocus = (TextView) findViewById(R.id.cb_focus);
        etSearch = (EditText) findViewById(R.id.et_search_prompt_text);
        ivModeSwitcher = (ImageView) findViewById(R.id.iv_switcher_in_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShopIcon = (ImageView) findViewById(R.id.iv_shop_icon);
    }

    private void setListener() {
        homeTab.setOnClickListener(this);
        storyTab.setOnClickListener(this);
        goodsTab.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        etSearch.setOnClickListener(this);
        ivModeSwitcher.setOnClickListener(this);
        cbFocus.setOnClickListener(this);
    }

    private void setBaseInfo() {

        tvShopName.setText(storeName == null ? "" : storeName);
        // On the call from onCreate there is no detail yet, so only the name is set. The logo and
        // follow button appear after the response calls this again with the store info.
        if (mStoreDetail != null && mStoreDetail.store_info != null) {
            Image13Loader.getInstance().loadImageFade(mStoreDetail.store_info.getStore_logo(), ivShopIcon);
            cbFocus.setVisibility(View.VISIBLE);
            setCollectionView(mStoreDetail.favorite);
        }
    }

    /**
     * The follow state shows only through the button's background: red when followed, black when
     * not.
     */
    private void setCollectionView(boolean isChecked) {
        if (isChecked) {
            cbFocus.setBackgroundResource(R.drawable.guanzhu_red);
        } else {
            cbFocus.setBackgroundResource(R.drawable.guanzhu_black);
        }
    }

    private StoreDetail mStoreDetail;

    /**
     * Fetches the store home data by store id with the current access token. A non-200 status
     * shows nothing, while a body that parses to null or to a nonzero status shows a load-failure
     * toast.
     */
    private void initData() {
        ParamBuilder params = new ParamBuilder();
        params.append("store_id", shopId);
        params.append("access_token", NetworkWorker.getInstance().ACCESS_TOKEN);
        NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_STORE_HOME), new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int statusCode, String content) {
                if (statusCode == 200) {
                    BaseObject<StoreDetail> object = GsonParser.getInstance().parseToObj(content, StoreDetail.class);
                    if (object != null && object.status == 0) {
                        mStoreDetail = object.content;
                        if(mStoreDetail!=null && mStoreDetail.store_info!=null){
                            // Copies the top-level favorite flag onto store_info, so the object
                            // later handed to CollectHelper reports the same state the button
                            // shows.
                            mStoreDetail.store_info.favorites = mStoreDetail.favorite;
                        }
                        // The header is filled first, then the home fragment is updated directly,
                        // then the story fragment through the handler.
                        setBaseInfo();
                        updateHome();
                        updateStory();
                    } else {
                        AppUtil.showToast(getApplicationContext(), "加载失败");
                    }
                }
            }
        });
    }

    /**
     * Looks up the home fragment by tag and passes it the detail. Nothing happens when no fragment
     * carries the HOME tag yet or the detail is null.
     */
    private void updateHome() {
        if (mStoreDetail != null) {
            ShopHomeFragment home = (ShopHomeFragment) mFragmentManager.findFragmentByTag(HOME);
            if (home != null) {
                home.update(mStoreDetail);
            }
        }
    }

    private void updateStory() {
        if (mStoreDetail != null && mStoreDetail.store_info != null) {
            // A fragment added by a commit just before this call may not be attached yet. Posting
            // defers the lookup until the pending transaction has run, which switchToFragment
            // relies on right after adding the story fragment.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ShopStoryFragment findresult = (ShopStoryFragment) mFragmentManager.findFragmentByTag(STORY);
                    if (findresult != null) {
                        LogUtil.d("story - - - updateStory");
                        findresult.update(mStoreDetail.store_info.store_brand_url);
                    }
                }
            });
        }
    }

    private void initFragment() {
        // The home fragment is created only once, and the current tag starts as HOME. After a
        // recreation the fragment manager has brought the tabs back, and the one shown stays current.
        if (isFirst) {
            mFragmentManager = getSupportFragmentManager();
            // Scans the three tags for fragments the manager restored. Each one that is not hidden
            // becomes current and has its tab highlighted, so if several are visible the last in
            // the order HOME, STORY, GOODS wins.
            for (String t : new String[]{HOME, STORY, GOODS}) {
                Fragment restored = mFragmentManager.findFragmentByTag(t);
                if (restored != null && !restored.isHidden()) {
                    currentFrag = restored;
                    changeViewBackground(t);
                }
            }
            if (currentFrag == null) {
                fragmentTransaction = mFragmentManager.beginTransaction();
                currentFrag = new ShopHomeFragment();
                fragmentTransaction.add(R.id.main_fLayout, currentFrag, HOME).commit();
            }
            isFirst = false;
            // Keeps tag in step with the fragment that is actually current; on a fresh start this
            // is HOME.
            tag = currentFrag.getTag();
        }
    }

    /**
     * Makes the fragment under Tag the visible one; reselecting the current tab commits nothing.
     * An existing fragment is shown. Otherwise one is created and added in the same transaction
     * that hides the current one, and the goods fragment gets the store id as its flag_shop_id
     * argument.
     */
    public void switchToFragment(String Tag) {
        fragmentTransaction = mFragmentManager.beginTransaction();
        Fragment findresult = mFragmentManager.findFragmentByTag(Tag);
        if (currentFrag == null || !currentFrag.getTag().equals(Tag)) {
            if (findresult != null) {
                fragmentTransaction.hide(currentFrag).show(findresult).commit();
            } else {
                if (Tag.equals(HOME)) {
                    findresult = new ShopHomeFragment();
                } else if (Tag.equals(GOODS)) {
                    findresult = new ShopAllGoodsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("flag_shop_id", shopId);
                    findresult.setArguments(bundle);
                } else if (Tag.equals(STORY)) {
                    findresult = new ShopStoryFragment();
                }
                fragmentTransaction.hide(currentFrag).add(R.id.main_fLayout, findresult, Tag).commit();
            }

            // Selecting the story tab refreshes it with the brand URL once the detail has loaded.
            // On a first visit, updateStory's posted lookup finds the fragment after this add has
            // run.
            if (Tag.equals(STORY)) {
                updateStory();
            }

        }
        // On a reselect, findresult is the current fragment itself, so this assignment leaves it
        // unchanged.
        currentFrag = findresult;
    }

    /**
     * Highlights the selected tab yellow with white text and resets the other two to white with
     * black text.
     */
    private void changeTab(TextView selected, TextView other1, TextView other2) {
        selected.setBackgroundColor(getResources().getColor(R.color.yellow));
        other1.setBackgroundColor(getResources().getColor(R.color.white));
        other2.setBackgroundColor(getResources().getColor(R.color.white));
        selected.setTextColor(getResources().getColor(R.color.white));
        other1.setTextColor(getResources().getColor(R.color.black));
        other2.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Adjusts the header for each tab. Home shows the search box, goods shows search plus the
     * list-mode switcher, and story hides both and shows the title text. Any other tag changes
     * nothing.
     */
    public void changeViewBackground(String Tag) {

        if (Tag.equals(HOME)) {
            changeTab(homeTab, storyTab, goodsTab);
            tvTitle.setVisibility(View.GONE);
            ivModeSwitcher.setVisibility(View.GONE);
            etSearch.setVisibility(View.VISIBLE);
        } else if (Tag.equals(GOODS)) {
            changeTab(goodsTab, homeTab, storyTab);
            tvTitle.setVisibility(View.GONE);
            ivModeSwitcher.setVisibility(View.VISIBLE);
            etSearch.setVisibility(View.VISIBLE);
        } else if (Tag.equals(STORY)) {
            changeTab(storyTab, homeTab, goodsTab);
            tvTitle.setVisibility(View.VISIBLE);
            ivModeSwitcher.setVisibility(View.GONE);
            etSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Each tab click sets tag, switches the fragment, and then restyles the header for that
        // tab.
        switch (view.getId()) {
            case R.id.tv_shop_home:
                tag = HOME;
                switchToFragment(tag);
                changeViewBackground(tag);
                break;
            case R.id.tv_shop_story:
                tag = STORY;
                switchToFragment(tag);
                changeViewBackground(tag);
                break;
            case R.id.tv_shop_goods:
                tag = GOODS;
                switchToFragment(tag);
                changeViewBackground(tag);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_search_prompt_text:
                SearchActivity.invoke(this, CategoryListActivity.FROM_SEARCH_SHOP, "", shopId);
                break;
            case R.id.iv_switcher_in_title: {
                Fragment findresult = mFragmentManager.findFragmentByTag(GOODS);
                // A stored mode of 0 means grid, and the goods fragment is told the opposite. With
                // 0 stored, isGrid is true, so the fragment gets false and the icon turns to list.
                // This handler does not write the preference itself.
                boolean isGrid = PreferencesUtils.getInteger(BaseListActivity.FLAG_LIST_MODE) == 0;
                if (findresult instanceof ModeSwicherListener) {
                    ((ModeSwicherListener) findresult).onSwitchMode(!isGrid);
                }
                switchModeImage(!isGrid);
                break;
            }
            case R.id.cb_focus: {
                // A logged-in user follows or unfollows at once. Otherwise the login screen is
                // opened for a result, and collection runs after it returns RESULT_OK.
                if(AppStatic.getInstance().isLogin){
                    collection();
                } else{
                    UserLoginActivity.invokeForResult(this,REQUEST_LOGIN_COLLECTION);
                }
                break;
            }
        }
    }

    /**
     * 根据SP的设置显示列表模式图标
     */
    protected void initMode() {
        // A stored mode of 1 means list, and anything else means grid. The icon is set only when a
        // ModeSwicherListener is found under GOODS, so on a fresh start, with only the home
        // fragment present, the switcher keeps its layout image.
        if (ivModeSwitcher != null) {
            Fragment findresult = mFragmentManager.findFragmentByTag(GOODS);
            if (PreferencesUtils.getInteger(BaseListActivity.FLAG_LIST_MODE) == 1) {
                if (findresult instanceof ModeSwicherListener) {
                    ((ModeSwicherListener) findresult).onSwitchMode(false);
                    ivModeSwitcher.setImageResource(R.drawable.bg_model_home_list);
                }
            } else {
                if (findresult instanceof ModeSwicherListener) {
                    ((ModeSwicherListener) findresult).onSwitchMode(true);
                    ivModeSwitcher.setImageResource(R.drawable.bg_model_home_big);
                }
            }
        }
    }

    /**
     * true shows the grid icon and false the list icon.
     */
    protected void switchModeImage(boolean isGrid) {
        if (ivModeSwitcher != null) {
            if (isGrid) {
                ivModeSwitcher.setImageResource(R.drawable.bg_model_home_big); // 网格模式
            } else {
                ivModeSwitcher.setImageResource(R.drawable.bg_model_home_list); // 列表模式
            }
        }
    }


    /**
     * Starts the shop page; setExtra reads the two extras back under the same keys.
     */
    public static void invoke(Context context, String shopId, String storeName) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra("flag_shop_id", shopId);
        intent.putExtra("flag_shop_name", storeName);
        context.startActivity(intent);
    }

    private void collection() {
        // The button stays disabled until the callback, so repeated taps do not send overlapping
        // requests. It is re-enabled on both success and failure.
        cbFocus.setEnabled(false);
        CollectHelper.getInstance().doCollection(mStoreDetail.store_info, new CollectHelper.CollectCallback() {
            @Override
            public void collectBack(boolean isSuccess, String msg, int status) {
                cbFocus.setEnabled(true);
                if (isSuccess) {
                    // On success both copies of the flag are flipped together so they stay equal,
                    // and the button then shows the new state.
                    mStoreDetail.store_info.favorites = !mStoreDetail.store_info.favorites;
                    mStoreDetail.favorite = !mStoreDetail.favorite;
                    setCollectionView(mStoreDetail.favorite);
                } else {
                    // The message is chosen from the still-unchanged flag: a followed store means
                    // the failed request was an unfollow.
                    AppUtil.showToast(ShopActivity.this, mStoreDetail.store_info.favorites ? "取消收藏失败" : "收藏失败");
                }
            }
        }, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login started from the follow button retries the follow. Other request
        // codes and results are left to the base class.
        if(requestCode == REQUEST_LOGIN_COLLECTION){
            if(resultCode == RESULT_OK){
                collection();
            }
        }
    }

    //--------------------------------------筛选弹窗--------------------------------
    PopupWindow mWindow;
    CategoryRightView windowView;

    protected void initPopupWindow() {
        // The filter view is built once and reused on later openings, but a new focusable
        // PopupWindow is created on every call.
        if (windowView == null) {
            windowView = new CategoryRightView(this);
            ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams((int) (getResources().getDimension(R.dimen.category_filter_width)),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            windowView.setLayoutParams(lp);
            windowView.setBackgroundColor(getResources().getColor(R.color.white));
            windowView.buildCategoryTree();
            windowView.setRootView(ivBack);
            windowView.setOnFilterListener(new CategoryRightView.onFilterListener() {
                @Override
                public void onFilterBack(String platformId, String minPrice, String maxPrice) {
                    // The filter values are not passed on; the goods fragment is only asked to
                    // update.
                    ShopAllGoodsFragment findresult = (ShopAllGoodsFragment) mFragmentManager.findFragmentByTag(GOODS);
                    if (findresult != null) {
                        findresult.update();
                    }
                }
            });
        }

        mWindow = new PopupWindow(windowView,
                (int) (getResources().getDimension(R.dimen.category_filter_width)), ViewGroup.LayoutParams.MATCH_PARENT, true);
        mWindow.setAnimationStyle(R.style.AnimationRightFade);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        mWindow.setBackgroundDrawable(dw);
        // The popup is anchored at the window's right edge and offset downward by the filter
        // width. The activity window is dimmed to half alpha until the dismiss listener restores
        // it.
        mWindow.showAtLocation(ivBack, Gravity.RIGHT, 0, (int) (getResources().getDimension(R.dimen.category_filter_width)));
        backgroundAlpha(0.5f);
        mWindow.setOnDismissListener(new popupDismissListener());
        windowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void closeWindow() {
        if (mWindow != null) {
            mWindow.dismiss();
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * The goods fragment raises action 1 to open the filter popup; every other action is ignored.
     */
    @Override
    public void onEvent(int action, Object obj) {
        if (action == 1) {
            initPopupWindow();
        }
    }

    /**
     * Restores full window alpha when the filter popup closes, undoing the dimming from
     * initPopupWindow.
     */
    class popupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
