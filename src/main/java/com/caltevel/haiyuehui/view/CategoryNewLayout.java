/*
 * Shows a two-pane category browser: a left list of parent categories, and a right list whose
 * header holds a banner and a grid of hot brands, followed by one row per child category, each
 * with a grid of its own children. setList stores the parent list and selects index 0.
 * setListAndGridSelect then redraws the left highlight, loads the banner, loads the brands from
 * the application's brand map keyed by the parent's gc_id, and loads the child rows from
 * CategoryTable. Clicking a different parent row runs the same method and scrolls that row to the
 * top. Tapping a grid cell, a brand or a row's "more" label opens CategoryListActivity with that
 * item's id.
 */
package com.caltevel.haiyuehui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.develop.LogUtil;
import com.core.framework.image.image13.Image13lLoader;
import com.core.framework.image.universalimageloader.core.DisplayImageOptions;
import com.caltevel.haiyuehui.HApplication;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.CategoryBrand;
import com.caltevel.haiyuehui.model.CategoryInfo;
import com.caltevel.haiyuehui.model.tables.CategoryTable;
import com.caltevel.haiyuehui.ui.CategoryListActivity;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;

public class CategoryNewLayout extends LinearLayout implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ListView mListView;
    private ListView lvSecond;
    private MListAdapter mListAdapter;
    /**
     * Set only when a parent click starts a smooth scroll; the scroll listener clears it once the
     * left list next goes idle.
     */
    private boolean isAutoScroll;
    private View labelHot;
    private ImageView ivBanner;
    private GridView gvHotBrand;
    /**
     * Index into parentCategoryData of the highlighted parent; MListAdapter reads it on every bind
     * to pick the row's colours.
     */
    public int selectParentPosition = 0;
    /**
     * Null until setList is called; until then the loaders throw inside setListAndGridSelect,
     * which catches and logs the exception.
     */
    private List<CategoryInfo> parentCategoryData;
    private HotBrandAdapter hotBrandAdapter;
    private SecondListAdapter secondListAdapter;

    public CategoryNewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        registerListener();
    }

    public CategoryNewLayout(Context context) {
        super(context);
        mContext = context;
        initView();
        registerListener();
    }

    private void initView() {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below search the inflated tree.
        LayoutInflater.from(mContext).inflate(R.layout.category_layout_base_view, this);

        mListView = (ListView) findViewById(R.id.listView);
        // The ids "listView" and "listview" are distinct resources: the first is the parent list,
        // the second the right-hand list.
        lvSecond = (ListView) findViewById(R.id.listview);

        mListAdapter = new MListAdapter(mContext);
        mListView.setAdapter(mListAdapter);

        View header = LayoutInflater.from(mContext).inflate(R.layout.layout_category_header, null);
        ivBanner = (ImageView)header.findViewById(R.id.iv_banner);
        ViewGroup.LayoutParams lParams = ivBanner.getLayoutParams();
        // Example: with a width of 1080 and a dip2px(20) of 60 px, (216 * 3.6 - 60) * 0.4027 =
        // 717.6 * 0.4027, giving a banner height of about 289 px.
        lParams.height = (int) ((ScreenUtil.WIDTH / 5 * 3.6 - ScreenUtil.dip2px(mContext, 20)) * 0.4027);
        ivBanner.setLayoutParams(lParams);
        gvHotBrand = (GridView)header.findViewById(R.id.gv_child_category);
        hotBrandAdapter = new HotBrandAdapter(mContext);
        gvHotBrand.setAdapter(hotBrandAdapter);
        // The header is added before setAdapter, the order that ListView requires on older Android
        // versions.
        lvSecond.addHeaderView(header);
        secondListAdapter = new SecondListAdapter(mContext);
        lvSecond.setAdapter(secondListAdapter);

    }

    /** 加载Banner **/
    private void loadBanner(int position){
        // position must be a valid index into parentCategoryData; an out-of-range index throws,
        // and the caller catches it.
        Image13Loader.getInstance().loadImageFade(
                parentCategoryData.get(position).getThumb_bananer(), ivBanner);
    }

    /** 加载热门品牌 **/
    private void loadHotBrand(int position){
        // Hot brands are not queried here; they are looked up in a map held by the application,
        // using the parent's gc_id as the key.
        List<CategoryBrand> brands = HApplication.getApp().mCategoryBrandMap.get(
                parentCategoryData.get(position).getGc_id());
        hotBrandAdapter.setList(brands);
        hotBrandAdapter.notifyDataSetChanged();
    }

    public void setList(List<CategoryInfo> listData) {
        this.parentCategoryData = listData;
        mListAdapter.setList(parentCategoryData);
        // Selecting index 0 fills the right pane at once, so the first parent is shown without a
        // click.
        setListAndGridSelect(0);
        if (mListView != null) {
            // Scrolls the left list back to its first row, so a new list never opens at the old
            // scroll position.
            mListView.setSelection(0);
        }
    }

    public void setListAndGridSelect(int position) {
        // Any failure, such as an empty list (get(0) throws), is logged and the remaining steps
        // are skipped; by then selectParentPosition is already updated.
        try {
            selectParentPosition = position;
            // Redraws the left list so that MListAdapter moves the highlight to the new
            // selectParentPosition.
            mListAdapter.notifyDataSetChanged();
            loadBanner(position);
            loadHotBrand(position);
            secondListAdapter.setList(CategoryTable.getInstance().getListByParentId(
                    parentCategoryData.get(position).getGc_id()));
            // Setting the adapter again, rather than notifying it, rebuilds the right list from
            // its first row, so each new parent starts at the top.
            lvSecond.setAdapter(secondListAdapter);
        } catch (Exception e) {
            LogUtil.w(e);
        }
    }

    private void registerListener() {
        // Only mListView gets this listener, which is why onItemClick sees clicks from the parent
        // list alone.
        mListView.setOnItemClickListener(this);
        mListView.setScrollContainer(true);
        mListView.setFocusable(true);
        mListView.setFocusableInTouchMode(true);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        if (isAutoScroll) {
                            // Clearing the flag here means that manual scrolls reaching idle are
                            // ignored; only the scroll that a click started is handled.
                            isAutoScroll = false;
                            if (secondListAdapter.getCount() == 1) {
                                CategoryInfo info = (CategoryInfo) lvSecond.getAdapter().getItem(0);
                                LogUtil.d("未定义效果");
                            }
                        }

                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        lvSecond.setScrollContainer(true);
        lvSecond.setFocusable(true);
        lvSecond.setFocusableInTouchMode(true);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // A click on the row that is already selected does nothing, so the right pane is not
        // reloaded.
        if (parent == mListView && selectParentPosition != position) {
            setListAndGridSelect(position);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // No scroll is needed when the row is the first one and already at the top, or
                // when the list shows its last row flush with its bottom edge. && binds tighter
                // than ||, so the last two tests form one case. The child index converts an
                // adapter position: with 10 rows and the first visible at 4, the last row is child
                // 5.
                if ((position == 0 && view.getTop() == 0)
                        || parent.getLastVisiblePosition() == parent.getCount() - 1
                        && mListView.getHeight() == mListView.getChildAt(parent.getCount() - 1 - parent.getFirstVisiblePosition()).getBottom()) {
                    secondListAdapter.getCount();
                } else {
                    isAutoScroll = true;
                    // smoothScrollToPositionFromTop exists from API 11, hence the version check;
                    // offset 0 brings the row to the top over 500 ms.
                    mListView.smoothScrollToPositionFromTop(position, 0, 500);
                }
            } else {
                // Older versions jump to the row without animation.
                mListView.setSelection(position);
                secondListAdapter.getCount();
            }
        }

    }

    /**
     * Binds one child row's grid of categories; its cell size comes from the outer measureImage,
     * which gives a third of the computed width.
     */
    class GridAdapter extends AbstractListAdapter<CategoryInfo> {
        private int mc = 0;
        private String prePicUrl = "";

        public GridAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void setList(List<CategoryInfo> list) {
            super.setList(list);
            // prePicUrl records the last URL bound; a new list starts without one.
            mc = 0;
            prePicUrl = "";
        }

        @Override
        public void setList(CategoryInfo[] list) {
            super.setList(list);
            mc = 0;
            prePicUrl = "";
        }

        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CategoryInfo category = mList.get(position);
            ViewHolder viewHolder = null;
            // A recycled view is reused only if it carries a holder tag; otherwise a new cell is
            // inflated and tagged.
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.category_layout_grid_item, null);
                viewHolder.mItemTv = (TextView) convertView.findViewById(R.id.child_category_name);
                viewHolder.mItemIcon = (ImageView) convertView.findViewById(R.id.child_category_icon);
                viewHolder.mItemBaseView = (RelativeLayout) convertView.findViewById(R.id.child_category_base_view);

                // Both sides use the same value, so the icon is square.
                viewHolder.mItemIcon.getLayoutParams().width = measureImage();
                viewHolder.mItemIcon.getLayoutParams().height = measureImage();
                convertView.setTag(viewHolder);
            }
            viewHolder.mItemTv.setText(category.getGc_name());
            // The image is requested on every bind, as for hot brands: a recycled icon still shows
            // the picture of the cell it showed before, and the memory cache serves a repeated URL.
            // An empty URL shows the placeholder.
            Image13lLoader.getInstance().loadImageFade(
                    category.getThumb_bananer(),
                    viewHolder.mItemIcon
            );
            if (!AppUtil.isNull(category.getThumb_bananer()) && !prePicUrl.equals(category.getThumb_bananer())) {
                prePicUrl = category.getThumb_bananer();
            }
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new listener is set on every bind, so a recycled cell opens the category
                    // it now shows, not the one it showed before.
                    CategoryListActivity.invoke(mContext, CategoryListActivity.FROM_CATEGORY, "",
                            category.getGc_id() + "", "", false);
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView mItemTv;
            private ImageView mItemIcon;
            private RelativeLayout mItemBaseView;
        }

    }

    /**
     * Adapter for the left list of parent categories.
     */
    class MListAdapter extends AbstractListAdapter<CategoryInfo> {
        public MListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.category_layout_list_item, null);
                viewHolder.mItemTv = (TextView) convertView.findViewById(R.id.parent_category_name);
                viewHolder.indicator = convertView.findViewById(R.id.parent_indicator_category);
                convertView.setTag(viewHolder);
            }


            viewHolder.mItemTv.setText(mList.get(position).getGc_name());
            // Both branches set the background, the text colour and the indicator, so a recycled
            // row never keeps another row's highlight.
            if (selectParentPosition == position) {
                convertView.setBackgroundColor(CategoryNewLayout.this.getResources().getColor(R.color.home_color1));
                viewHolder.mItemTv.setTextColor(CategoryNewLayout.this.getResources().getColor(R.color.blue));
                viewHolder.indicator.setVisibility(VISIBLE);
            } else {
                convertView.setBackgroundColor(CategoryNewLayout.this.getResources().getColor(R.color.white));
                viewHolder.mItemTv.setTextColor(CategoryNewLayout.this.getResources().getColor(R.color.text_grey));
                viewHolder.indicator.setVisibility(GONE);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView mItemTv;
            private View indicator;
        }
    }

    /**
     * 热门品牌
     */
    class HotBrandAdapter extends AbstractListAdapter<CategoryBrand> {
        private int mc = 0;
        private String prePicUrl = "";

        public HotBrandAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void setList(List<CategoryBrand> list) {
            super.setList(list);
            mc = 0;
            prePicUrl = "";

        }

        @Override
        public void setList(CategoryBrand[] list) {
            super.setList(list);
            mc = 0;
            prePicUrl = "";
        }

        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Hot-brand cells are sized by this adapter's own measureImage, which divides by 2
            // rather than by 3.
            final CategoryBrand brand = mList.get(position);
            final HotBrandAdapter.ViewHolder viewHolder;
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (HotBrandAdapter.ViewHolder) convertView.getTag();
            } else {
                viewHolder = new HotBrandAdapter.ViewHolder();
                convertView = mInflater.inflate(R.layout.category_layout_hot_brand_item, null);
                viewHolder.mItemIcon = (ImageView) convertView.findViewById(R.id.child_category_icon);

                viewHolder.mItemIcon.getLayoutParams().width = measureImage();
                // The height is a third of the width. Example: with a width of 1080 and a 108 px
                // margin, (int)(777.6 - 108) / 2 = 334 wide and 111 high.
                viewHolder.mItemIcon.getLayoutParams().height = measureImage() / 3;
                convertView.setTag(viewHolder);
            }
            Image13lLoader.getInstance().loadImageFade(
                    brand.brand_pic,
                    viewHolder.mItemIcon
            );
            if (!AppUtil.isNull(brand.brand_pic) && !prePicUrl.equals(brand.brand_pic)) {
                prePicUrl = brand.brand_pic;
            }
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Brands open the category list by their class_id, not by a category gc_id.
                    CategoryListActivity.invoke(mContext, CategoryListActivity.FROM_CATEGORY, "",
                            brand.class_id + "", "", false);
                }
            });

            return convertView;
        }

        // 计算宽高
        private int measureImage() {
            // Fills in the screen size on first use; mContext must be an Activity, or the cast
            // throws.
            if (ScreenUtil.WIDTH == 0) {
                ScreenUtil.setDisplay((Activity) mContext);
            }
            int margin = ScreenUtil.dip2px(mContext, 36);
            // The cast to int happens before the integer division by 2, so the result is floored.
            return (int) (ScreenUtil.WIDTH / 5 * 3.6 - margin) / 2;
        }

        class ViewHolder {
            private ImageView mItemIcon;
        }

    }


    /**
     * 二级分类中的GridView计算宽高
     */
    private int measureImage() {
        // Same lazy setup as the brand adapter's version, and it carries the same requirement that
        // mContext be an Activity.
        if (ScreenUtil.WIDTH == 0) {
            ScreenUtil.setDisplay((Activity) mContext);
        }
        int margin = ScreenUtil.dip2px(mContext, 36);
        // Example: with a width of 1080 and a 108 px margin, 669 / 3 = 223 px per grid cell.
        return (int) (ScreenUtil.WIDTH / 5 * 3.6 - margin) / 3;
    }

    /**
     * 这个地方是二级分类的Listview
     */
    class SecondListAdapter extends AbstractListAdapter<CategoryInfo> {

        /**
         * Each inflated row creates one GridAdapter and keeps it in its holder; binding only swaps
         * that adapter's list.
         */
        public SecondListAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void setList(List<CategoryInfo> list) {
            super.setList(list);

        }

        @Override
        public void setList(CategoryInfo[] list) {
            super.setList(list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CategoryInfo category = mList.get(position);
            ViewHolder viewHolder;
            if (convertView != null && convertView.getTag() != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.category_layout_second_list_item, null);
                viewHolder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
                viewHolder.tvCategory = (TextView) convertView.findViewById(R.id.child_category_name);
                viewHolder.gvChild = (GridView)convertView.findViewById(R.id.gv_child_category);
                viewHolder.gvChildAdapter = new GridAdapter(mContext);
                viewHolder.gvChild.setAdapter(viewHolder.gvChildAdapter);

                convertView.setTag(viewHolder);
            }
            viewHolder.tvCategory.setText(category.getGc_name());
            // CategoryTable is queried on every bind, so scrolling back to a row reloads its
            // children.
            viewHolder.gvChildAdapter.setList(CategoryTable.getInstance().getListByParentId(category.getGc_id()));
            viewHolder.gvChildAdapter.notifyDataSetChanged();
            viewHolder.tvMore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This tap passes true as the last argument, where the grid-cell and brand
                    // taps pass false.
                    CategoryListActivity.invoke(mContext, CategoryListActivity.FROM_CATEGORY, "", category.getGc_id(), "", true);
                }
            });

            return convertView;
        }

        class ViewHolder {
            private TextView tvCategory;
            private GridView gvChild;
            private GridAdapter gvChildAdapter;
            private TextView tvMore;
        }

    }
}
