/*
 * Lays out new-arrival goods cards for a RecyclerView from a list set as a List or an array. Each
 * card shows the picture, name, price and market price, opens GoodDetailActivity for its goods_id
 * on click, and may carry a badge image placed at one of nine spots. Card and picture sizes come
 * from item_width, which the constructor computes from the screen width. The holder constructor
 * reads item_width, so computeItemDimen must have run before any holder is created.
 */
package com.caltevel.haiyuehui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.framework.app.devInfo.ScreenUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.SpecialGoods;
import com.caltevel.haiyuehui.ui.GoodDetailActivity;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.ArrayList;
import java.util.List;

/**
 * 新品上架
 */
public class HomeGoodsRecyclerAdapter extends RecyclerView.Adapter<HomeGoodsRecyclerAdapter.HomeGoodsRecyclerHolder> {
    /**
     * Shared with the caller: setList(List) keeps the given list itself, and clear() empties it in
     * place.
     */
    protected List<SpecialGoods> mList;
    protected LayoutInflater mInflater;
    protected Context mContext;
    /**
     * Square picture side in pixels, set by computeItemDimen.
     */
    private int item_width;

    public HomeGoodsRecyclerAdapter(Activity context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        computeItemDimen();
    }

    public HomeGoodsRecyclerAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        computeItemDimen();
    }

    /**
     * Neither setList nor clear calls notifyDataSetChanged, so the caller has to refresh the view.
     */
    public void setList(List<SpecialGoods> list) {
        this.mList = list;
    }

    public List<SpecialGoods> getList() {
        return mList;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A null array leaves the current list as it is; otherwise the goods are copied in order into
     * a new ArrayList.
     */
    public void setList(SpecialGoods[] list) {
        if (list != null) {
            ArrayList<SpecialGoods> goodsList = new ArrayList<SpecialGoods>(list.length);
            for (SpecialGoods goods : list) {
                goodsList.add(goods);
            }
            setList(goodsList);
        } else {
            return;
        }

    }

    public void clear() {
        if (mList != null && mList.size() > 0)
            mList.clear();
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public void onBindViewHolder(HomeGoodsRecyclerHolder holder, int position) {
        // The index is taken from the holder rather than from the position argument.
        final SpecialGoods goods = mList.get(holder.getPosition());
        Image13Loader.getInstance().loadImage(goods.media_gallery, holder.ivPic, R.drawable.img_list_default, 0);
        if (TextUtils.isEmpty(goods.goods_name)) {
            holder.tvTitle.setText("");
        } else {
            holder.tvTitle.setText(goods.goods_name);
        }
        // Empty price strings, here and for the market price below, show ￥0.00 rather than a bare
        // currency sign.
        if (TextUtils.isEmpty(goods.goods_price)) {
            holder.priceTv.setText("￥0.00");
        } else {
            holder.priceTv.setText("￥" + goods.goods_price);
        }
        AppUtil.setPaintFlags(holder.tvPriceBefore);
        if (TextUtils.isEmpty(goods.goods_marketprice)) {
            holder.tvPriceBefore.setText("￥0.00");
        } else {
            holder.tvPriceBefore.setText("￥" + goods.goods_marketprice);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GoodDetailActivity.invoke(mContext, goods.goods_id);
            }
        });
        String icon_img = null;
        int icon_address = 0;
        // act_cover_info takes precedence over other_icon; with neither, no badge is shown and the
        // position code stays 0.
        if (goods.act_cover_info != null) {
            icon_img = goods.act_cover_info.image;
            icon_address = goods.act_cover_info.image_address;
        } else if (goods.other_icon != null) {
            icon_img = goods.other_icon.image;
            icon_address = goods.other_icon.image_address;
        }
        if (!TextUtils.isEmpty(icon_img)) {
            holder.iconIv.setVisibility(View.VISIBLE);
            Image13Loader.getInstance().loadImage(icon_img, holder.iconIv);
            // Codes 1 to 9 place the badge on a 3x3 grid; 0 or any other value keeps no position rule.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iconIv.getLayoutParams();
            // 复用的view可能带有上一条的位置规则，先清除
            int[] positionRules = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.CENTER_VERTICAL};
            // These seven rules cover every rule the switch below can add, so clearing them leaves
            // only the new placement on a recycled badge.
            for (int rule : positionRules) {
                params.addRule(rule, 0);
            }
            switch (icon_address) {
                // 0:都不是 1左上 2中上 3右上 4左中 5中心居中 6右中 7左下 8中下 9右下
                case 1:
                    // 左上
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 2:
                    // 中上
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 3:
                    // 右上
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 4:
                    // 左中
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 5:
                    // 中心
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case 6:
                    // 右中
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 7:
                    // 左下
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 8:
                    // 中下
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 9:
                    // 右下
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                default:
                    break;
            }
            // Set back so the cleared and added rules take effect on the next layout.
            holder.iconIv.setLayoutParams(params);
        } else {
            // Hidden so the row does not keep a recycled row's badge.
            holder.iconIv.setVisibility(View.GONE);
        }
    }


    @Override
    public HomeGoodsRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the item gets RecyclerView layout
        // params, which the holder constructor then resizes.
        View item = mInflater.inflate(R.layout.item_new_arrival_v2, parent, false);
        return new HomeGoodsRecyclerHolder(item);
    }

    public void computeItemDimen() {
        // Screen width minus 50 dp, divided by 3.2. Example: with ScreenUtil.WIDTH 1080 and dip2px
        // giving 150 for 50 dp, (1080 - 150) / 3.2 = 290.625, which truncates to 290.
        item_width = (int) ((ScreenUtil.WIDTH - ScreenUtil.dip2px(mContext, 50)) / 3.2);
    }

    public class HomeGoodsRecyclerHolder extends RecyclerView.ViewHolder {
        ImageView ivPic;
        ImageView iconIv;
        TextView tvTitle;
        TextView priceTv, tvPriceBefore;

        public HomeGoodsRecyclerHolder(View itemView) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.iv_goods_activeIcon);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_new_arrival_pic1);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_new_arrival_title1);
            tvPriceBefore = (TextView) itemView.findViewById(R.id.tv_new_arrival_price_before);
            priceTv = (TextView) itemView.findViewById(R.id.tv_new_arrival_price1);
            // The picture is forced square at item_width. The card adds 10 dp to the width and 55
            // dp to the height, so with item_width 290 and 3 px per dp the card is 320 by 455 px.
            ViewGroup.LayoutParams lp = ivPic.getLayoutParams();
            lp.width = item_width;
            lp.height = item_width;
            ivPic.setLayoutParams(lp);
            itemView.getLayoutParams().width = item_width + ScreenUtil.dip2px(mContext, 10);
            itemView.getLayoutParams().height = item_width + ScreenUtil.dip2px(mContext, 55);

        }

    }
}
