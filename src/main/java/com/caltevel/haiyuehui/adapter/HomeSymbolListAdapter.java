/*
 * Turns a mixed list of model objects into home-screen rows of six kinds, choosing each row's kind
 * from the item's exact class. getItemViewType looks the class up in dataClasses and uses its
 * index as the view type, and getView branches on that index to one builder per kind. Each builder
 * inflates its layout once, keeps a view holder in the view's tag and rebinds the data on every
 * call. The constructor runs computeItemDimen first, because the holders of the two horizontal
 * goods strips copy recycleViewHeight when they are built.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.framework.app.devInfo.ScreenUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.Category;
import com.caltevel.haiyuehui.model.DoubleGoods;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.model.NewArrivalBlog;
import com.caltevel.haiyuehui.model.SpecialGoods;
import com.caltevel.haiyuehui.ui.GoodDetailActivity;
import com.caltevel.haiyuehui.ui.UserLoginActivity;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.CollectHelper;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.DoubleGoodsItemLayout;

public class HomeSymbolListAdapter extends AbstractListAdapter<Object> {

    /**
     * Holds 0, the same value as FROM_CATEGORY_GOODS_LIST, so from cannot tell these two apart.
     */
    public static int FROM_DEFAULT = 0;

    /**
     * Pixel height given to each horizontal goods RecyclerView. It is set by computeItemDimen and
     * copied by a holder only when that holder is built.
     */
    int recycleViewHeight;

    /**
     * 显示在分类商品列表
     */
    public static int FROM_CATEGORY_GOODS_LIST = 0;
    /**
     * 显示在 首页
     */
    public static int FROM_HOME = 1;

    private int from = FROM_DEFAULT;

    /**
     * Holder classes in the same order as dataClasses, so index i pairs a model class with the
     * holder its rows use.
     */
    private Class[] viewClasses = {
            DoubleGoodsViewHolder.class, GoodsViewHolder.class, BannerViewHolder.class,
            NewArrivalViewHolder.class, CategoryRecommendViewHolder.class, ModuleLabelViewHolder.class};

    /**
     * The index of a class here is its view type: 0 DoubleGoods, 1 GoodInfo, 2 SpecialGoods, 3
     * NewArrivalBlog, 4 Category, 5 ModuleLabel. The branches in getView and the casts in each
     * builder rely on this order, and the array length is the view type count.
     */
    private Class[] dataClasses = {
            DoubleGoods.class, GoodInfo.class, SpecialGoods.class, NewArrivalBlog.class,
            Category.class, ModuleLabel.class};

    public HomeSymbolListAdapter(Context context) {
        super(context);
        // Needs mContext from the superclass, so it runs after super and before any row holder
        // reads recycleViewHeight.
        computeItemDimen();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int itemType = getItemViewType(position);
        // Branch numbers match the indices that getItemViewType returns. A value outside 0 to 5
        // would return convertView unchanged.
        if (itemType == 0) {
            convertView = getDoubleGoodsView(position, convertView, parent);
        } else if (itemType == 1) {
            convertView = getGoodsView(position, convertView, parent);
        } else if (itemType == 2) {
            convertView = getBannerView(position, convertView, parent);
        } else if (itemType == 3) {
            convertView = getNewArrivalView(position, convertView, parent);
        } else if (itemType == 4) {
            convertView = getCategoryRecommendView(position, convertView, parent);
        } else if (itemType == 5) {
            convertView = getModuleLabelView(position, convertView, parent);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item must be non-null, since its class is read below.
        Object obj = getItem(position);
        int itemViewType = 0;
        for (int i = 0, len = dataClasses.length; i < len; i++) {
            // Compares exact classes, not instanceof. A subclass of a listed class matches
            // nothing, and any unmatched item keeps type 0.
            if (obj.getClass() == dataClasses[i]) {
                itemViewType = i;
                break;
            }
        }
        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        // There are six types, 0 to 5. The list view needs this count to cover every value
        // getItemViewType returns, so it can keep one recycle pool per type.
        return dataClasses.length;
    }

    //两列商品
    private View getDoubleGoodsView(int position, View convertView, ViewGroup parent) {
        DoubleGoodsViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_double_goods, null);
            holder = new DoubleGoodsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DoubleGoodsViewHolder) convertView.getTag();
        }
        DoubleGoods item = (DoubleGoods) mList.get(position);
        holder.mLeftDataLayout.initGoodView(item.left, position);
        // An absent right good hides its cell with INVISIBLE rather than GONE, so the cell still
        // takes its space in the layout. A reused row is set VISIBLE again when it gets a full
        // pair.
        if (item.right != null) {
            holder.mRightDataLayout.setVisibility(View.VISIBLE);
            holder.mRightDataLayout.initGoodView(item.right, position);
        } else {
            holder.mRightDataLayout.setVisibility(View.INVISIBLE);
        }


        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }


    //一列商品，带收藏按钮扩展
    private View getGoodsView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_goodinfo_list, null);
            holder = new GoodsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        final GoodInfo goodInfo = (GoodInfo) mList.get(position);
        // holder is assigned in two branches, so it is not effectively final. This final copy lets
        // the click listeners below reach it.
        final GoodsViewHolder holderCopy = holder;

        Image13Loader.getInstance().loadImageFade(goodInfo.thumb_image, holder.ivPic);
        holder.tvPrice.setText("¥" + goodInfo.goods_price);
        holder.tvTitle.setText(goodInfo.goods_name);
        holder.tvSubTitle.setText(goodInfo.goods_jingle);
        // The box shows the model's favorites flag and count text. Its tag holds the bound good,
        // so the collection callback can tell whether the row was reused in the meantime.
        holder.cbCollect.setChecked(goodInfo.favorites);
        holder.cbCollect.setText(goodInfo.goods_collect);
        holder.cbCollect.setTag(goodInfo);
        holder.cbCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box. A user who is not logged in is sent to
                // the login screen, and the box is cleared without changing the model.
                if (!AppStatic.getInstance().isLogin) {
                    mContext.startActivity(new Intent(mContext, UserLoginActivity.class));
                    holderCopy.cbCollect.setChecked(false);
                    return;
                }
                CollectHelper.getInstance()
                        .doCollection(goodInfo, new CollectHelper.CollectCallback() {
                            @Override
                            public void collectBack(boolean flag, String msg, int resultCode) {
                                // The model flips only when collecting succeeds. The checkbox is
                                // then re-synced from the model, which undoes its own toggle on
                                // failure, while the row still shows this good.
                                if (flag) {
                                    goodInfo.favorites = !goodInfo.favorites;
                                } else {
                                    AppUtil.showToast(mContext, msg);
                                }
                                if (holderCopy.cbCollect.getTag() == goodInfo) {
                                    holderCopy.cbCollect.setChecked(goodInfo.favorites);
                                }
                            }
                        }, mContext);
            }
        });
        // Rebound on every call, so a reused row opens the good it now shows and not an earlier
        // one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击商品带来的事件
                GoodDetailActivity.invoke(mContext, goodInfo);
            }
        });
        //加入活动图标
        String icon_img = null;
        int icon_address = 0;
        // act_cover_info wins over other_icon. With neither, icon_img stays null and icon_address
        // stays 0, which hides the icon below.
        if (goodInfo.act_cover_info != null) {
            icon_img = goodInfo.act_cover_info.image;
            icon_address = goodInfo.act_cover_info.image_address;
        } else if (goodInfo.other_icon != null) {
            icon_img = goodInfo.other_icon.image;
            icon_address = goodInfo.other_icon.image_address;
        }
        if (!TextUtils.isEmpty(icon_img)) {
            holder.iconIv.setVisibility(View.VISIBLE);
            Image13Loader.getInstance().loadImage(icon_img, holder.iconIv);

            // The cast needs the parent of iconIv to be a RelativeLayout.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.iconIv.getLayoutParams();
            // 复用的view可能带有上一条的位置规则，先清除
            int[] positionRules = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.CENTER_VERTICAL};
            // addRule with 0 removes that rule. Example: a view last bound with address 9 keeps
            // ALIGN_PARENT_BOTTOM and ALIGN_PARENT_RIGHT, so if it is bound again with 1 it would
            // also align top and left and be stretched across the whole parent.
            for (int rule : positionRules) {
                param.addRule(rule, 0);
            }
            // Positions 1 to 9 map to a 3x3 grid, as in the case labels. Any other value keeps no
            // position rule.
            switch (icon_address) {
                case 1://TOP_LEFT
                    param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 2://TOP_CENTER
                    param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 3://TOP_RIGHT
                    param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 4://LEFT_CENTER
                    param.addRule(RelativeLayout.CENTER_VERTICAL);
                    param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 5://CENTER
                    param.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case 6://RIGHT_CENTER
                    param.addRule(RelativeLayout.CENTER_VERTICAL);
                    param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 7://BOTTOM_LEFT
                    param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 8://BOTTOM_CENTER
                    param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    param.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 9://BOTTOM_RIGHT
                    param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }
            // Setting the params again makes the view lay itself out with the new rules.
            holder.iconIv.setLayoutParams(param);
        } else {
            // Hidden with GONE so a reused row does not show the previous good's icon.
            holder.iconIv.setVisibility(View.GONE);
        }

        return convertView;
    }

    //首页 轮播
    private View getBannerView(int position, View convertView, ViewGroup parent) {
        BannerViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_banner, null);
            holder = new BannerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }
        final SpecialGoods item = (SpecialGoods) mList.get(position);
        // Loads the item's media_gallery image into the banner, whose height was fixed when the
        // holder was built.
        Image13Loader.getInstance().loadImageFade(item.media_gallery, holder.bannerPic);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tap handling belongs to the SpecialGoods item itself, which is given the
                // adapter's context.
                item.onClick(mContext);
            }
        });
        return convertView;
    }

    //新品图块
    private View getNewArrivalView(int position, View convertView, ViewGroup parent) {
        NewArrivalViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_new_arrival, null);
            holder = new NewArrivalViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewArrivalViewHolder) convertView.getTag();
        }
        final NewArrivalBlog item = (NewArrivalBlog) mList.get(position);
        Image13Loader.getInstance().loadImageFade(item.banner, holder.bannerPic);
        // The holder's inner adapter may still hold an earlier row's goods, so it gets this item's
        // data list and is told to redraw.
        holder.mAdapter.setList(item.data);
        holder.mAdapter.notifyDataSetChanged();

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    //分类推荐
    private View getCategoryRecommendView(int position, View convertView, ViewGroup parent) {
        CategoryRecommendViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_category_recommend, null);
            holder = new CategoryRecommendViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CategoryRecommendViewHolder) convertView.getTag();
        }

        final Category item = (Category) mList.get(position);
        Image13Loader.getInstance().loadImageFade(item.banner, holder.bannerPic);
        holder.mAdapter.setList(item.data);
        holder.mAdapter.notifyDataSetChanged();
        // A reused strip would keep its earlier scroll offset, so this returns it to the first
        // good.
        holder.layoutGoods.scrollToPosition(0);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }


    /**
     * 橱窗广告
     */
    public static class ModuleLabel {
        /**
         * Plain data for one label row. Of these fields, getModuleLabelView reads only banner.
         */
        public String module_label;
        public String module_index;
        public String attribute;
        public String banner;
        public String range_of;

        public ModuleLabel(String module_label, String module_index, String attribute, String banner, String range_of) {
            this.attribute = attribute;
            this.banner = banner;
            this.module_label = module_label;
            this.module_index = module_index;
            this.range_of = range_of;
        }
    }

    //模块标签
    private View getModuleLabelView(int position, View convertView, ViewGroup parent) {
        ModuleLabelViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_module_label, null);
            holder = new ModuleLabelViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ModuleLabelViewHolder) convertView.getTag();
        }

        final ModuleLabel item = (ModuleLabel) mList.get(position);
        Image13Loader.getInstance().loadImageFade(item.banner, holder.bannerPic);
        holder.bannerPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    //计算商品图块宽度 以及 列表高度
    public void computeItemDimen() {

        // Width of one goods tile: the screen width less 50dp, divided by 3.2 and truncated.
        // Example: a 1080px screen at density 3 gives (1080 - 150) / 3.2 = 290.6, so 290.
        int item_width = (int) ((ScreenUtil.WIDTH - ScreenUtil.dip2px(mContext, 50)) / 3.2);//商品图块的宽度
        // The strip height is one tile width plus 55dp, so 290 + 165 = 455 in the same example.
        // Calling this again changes only holders built afterward, since each holder copies the
        // value once.
        recycleViewHeight = item_width + ScreenUtil.dip2px(mContext, 55);
    }

    class DoubleGoodsViewHolder {
        DoubleGoodsItemLayout mLeftDataLayout;
        DoubleGoodsItemLayout mRightDataLayout;

        public DoubleGoodsViewHolder(View root) {
            mLeftDataLayout = (DoubleGoodsItemLayout) root.findViewById(R.id.view_left);
            mRightDataLayout = (DoubleGoodsItemLayout) root.findViewById(R.id.view_right);
        }
    }

    class GoodsViewHolder {
        ImageView ivPic;
        TextView tvPrice;
        TextView tvTitle;
        TextView tvSubTitle;
        CheckBox cbCollect;
        //添加 图标
        ImageView iconIv;

        public GoodsViewHolder(View root) {
            ivPic = (ImageView) root.findViewById(R.id.iv_goods_pic);
            iconIv = (ImageView) root.findViewById(R.id.iv_goods_activeIcon);
            tvPrice = (TextView) root.findViewById(R.id.tv_goods_price);
            tvTitle = (TextView) root.findViewById(R.id.tv_goods_title);
            tvSubTitle = (TextView) root.findViewById(R.id.tv_goods_sub_title);
            cbCollect = (CheckBox) root.findViewById(R.id.cb_collection);
        }
    }

    class BannerViewHolder {
        private ImageView bannerPic;

        public BannerViewHolder(View root) {
            bannerPic = (ImageView) root.findViewById(R.id.iv_pic);
            // The banner height is 0.4243 of the screen width, so 458px on a 1080px screen. It is
            // set once, when the row is first inflated.
            bannerPic.getLayoutParams().height = (int) (ScreenUtil.WIDTH * 0.4243);
        }
    }

    /**
     * This is an inner class rather than a static one because it reads the adapter's
     * recycleViewHeight and mContext. Each new-arrival row gets its own inner adapter, which is
     * kept for as long as the row view is reused.
     */
    class NewArrivalViewHolder {
        ImageView bannerPic;
        RecyclerView layoutGoods;
        RecyclerView.LayoutManager layoutManager;
        HomeGoodsRecyclerAdapter mAdapter;

        public NewArrivalViewHolder(View root) {
            bannerPic = (ImageView) root.findViewById(R.id.iv_pic);
            layoutGoods = (RecyclerView) root.findViewById(R.id.layout_goods);
            layoutGoods.getLayoutParams().height = recycleViewHeight;
            mAdapter = new HomeGoodsRecyclerAdapter(mContext);
            // A span count of 1 with horizontal orientation lays the goods out as a single row
            // that scrolls sideways.
            layoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false);
            layoutGoods.setLayoutManager(layoutManager);
            layoutGoods.setAdapter(mAdapter);
        }
    }

    class CategoryRecommendViewHolder {
        ImageView bannerPic;
        RecyclerView layoutGoods;
        RecyclerView.LayoutManager layoutManager;
        HomeGoodsRecyclerAdapter mAdapter;

        public CategoryRecommendViewHolder(View root) {
            bannerPic = (ImageView) root.findViewById(R.id.iv_pic);
            // The banner height is 0.5467 of the screen width, so 590px on a 1080px screen.
            bannerPic.getLayoutParams().height = (int) (0.5467 * ScreenUtil.WIDTH);
            layoutGoods = (RecyclerView) root.findViewById(R.id.layout_goods);
            mAdapter = new HomeGoodsRecyclerAdapter(mContext);
            layoutManager = new GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false);
            layoutGoods.getLayoutParams().height = recycleViewHeight;
            layoutGoods.setLayoutManager(layoutManager);
            layoutGoods.setAdapter(mAdapter);
        }
    }

    class ModuleLabelViewHolder {
        ImageView bannerPic;
        public ModuleLabelViewHolder(View root) {
            bannerPic = (ImageView) root.findViewById(R.id.iv_pic);
        }
    }
}
