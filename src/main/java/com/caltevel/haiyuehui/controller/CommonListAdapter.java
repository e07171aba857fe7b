/*
 * Binds a list of goods in one of two ways: one good per row, or in grid mode rows that hold two
 * goods side by side. getView checks isGridMode on every call to choose the path. A recycled row
 * is reused only when its tag holds the matching holder type; otherwise the path inflates its own
 * layout, so rows recycled across a mode switch are replaced. List rows show price, names, country
 * and an optional activity badge, open the detail screen on tap and toggle favourites through
 * CollectHelper. Users who are not logged in are sent to the login screen instead. Grid cells are
 * filled by GridItemLayout.initGoodView.
 */
package com.caltevel.haiyuehui.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.ui.GoodDetailActivity;
import com.caltevel.haiyuehui.ui.UserLoginActivity;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.CollectHelper;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.GridItemLayout;

/**
 * 商品列表
 */
public class CommonListAdapter extends AbstractListAdapter<GoodInfo> {
    /**
     * Read only when a grid row is first built, so setFrom must be called before the first grid
     * views are created for it to take effect.
     */
    private int from = FROM_DEFAULT;
    public static int FROM_DEFAULT = 0;
    /**
     * Shares the value 0 with FROM_DEFAULT, so both behave alike; FROM_HOME is the only value this
     * adapter tests.
     */
    public static int FROM_CATEGORY_GOODS_LIST = 0;
    public static int FROM_HOME = 1;

    public CommonListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The meaning of position depends on the mode: in list mode it indexes one good, in grid
        // mode it indexes a pair of goods.
        return isGridMode ? getGridView(position, convertView, parent) : getListView(position, convertView, parent);
    }

    public void setFrom(int from){
        this.from = from;
    }

    /**
     * Caches the row's child views, looked up once in setViewHolderTag, so rebinding a recycled
     * row skips the lookups.
     */
    class ListViewHolder {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvSubTitle;
        TextView tvPrice;
        CheckBox cbCollect;
        ImageView ivCountry;
        TextView tvCountry;

        ImageView iconIv;
    }

    /**
     * Holds the two cells of one grid row, each showing a single good.
     */
    class GridViewHolder {
        GridItemLayout mLeftDataLayout;
        GridItemLayout mRightDataLayout;
        LinearLayout llayout_base;
    }

    void setViewHolderTag(View convertView,GridViewHolder holder){
        holder.mLeftDataLayout = (GridItemLayout) convertView.findViewById(R.id.view_left);
        holder.mRightDataLayout = (GridItemLayout) convertView.findViewById(R.id.view_right);
        // fromHome is applied only here, when a row is first inflated, so a reused row keeps the
        // mode it was built with.
        if(from == FROM_HOME){
            holder.mLeftDataLayout.fromHome();
            holder.mRightDataLayout.fromHome();
        }
        holder.llayout_base = (LinearLayout)convertView.findViewById(R.id.llayout_base);

        convertView.setTag(holder);
    }

    void setViewHolderTag(View convertView,ListViewHolder holder){
        holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
        holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
        holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_goods_title);
        holder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_goods_sub_title);
        holder.cbCollect = (CheckBox) convertView.findViewById(R.id.cb_collection);
        holder.ivCountry = (ImageView) convertView.findViewById(R.id.iv_country);
        holder.tvCountry = (TextView) convertView.findViewById(R.id.tv_country);
        holder.iconIv = (ImageView) convertView.findViewById(R.id.iv_goods_activeIcon);
        convertView.setTag(holder);
    }

    @SuppressLint("InlinedApi")
    private View getListView(int position, View convertView, ViewGroup parent) {
        ListViewHolder holder;
        if (convertView == null) {
            holder = new ListViewHolder();
            convertView = mInflater.inflate(R.layout.item_goodinfo_list, null);
            setViewHolderTag(convertView, holder);

        } else {
            // A recycled view may come from grid mode and carry a GridViewHolder tag; such a view
            // is dropped and a fresh list row is inflated in its place.
            if (convertView.getTag() instanceof ListViewHolder) {
                holder = (ListViewHolder) convertView.getTag();
            } else {
                holder = new ListViewHolder();
                convertView = View.inflate(mContext, R.layout.item_goodinfo_list, null);
                setViewHolderTag(convertView, holder);
            }
        }

        final GoodInfo goodInfo = mList.get(position);
        // A missing flag image hides the view with INVISIBLE, so it keeps its layout space; the
        // badge below uses GONE instead.
        if (TextUtils.isEmpty(goodInfo.country_image)) {
            holder.ivCountry.setVisibility(View.INVISIBLE);
        } else {
            holder.ivCountry.setVisibility(View.VISIBLE);
            Image13Loader.getInstance().loadImageFade(goodInfo.country_image,holder.ivCountry);
        }
        if (TextUtils.isEmpty(goodInfo.country_name)) {
            holder.tvCountry.setVisibility(View.INVISIBLE);
        } else {
            holder.tvCountry.setText(goodInfo.country_name);
            holder.tvCountry.setVisibility(View.VISIBLE);
        }
        Image13Loader.getInstance().loadImageFade(goodInfo.thumb_image, holder.ivPic);
        holder.tvPrice.setText("¥" + goodInfo.goods_price);
        holder.tvTitle.setText(goodInfo.goods_name);
        holder.tvSubTitle.setText(goodInfo.goods_jingle);
        holder.cbCollect.setChecked(goodInfo.favorites);
        holder.cbCollect.setText(goodInfo.goods_collect);
        // The tag is rewritten on every bind, so it always names the good the checkbox shows now;
        // the collect callback compares against it.
        holder.cbCollect.setTag(goodInfo);

        final ListViewHolder listHolder = holder;
        holder.cbCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When not logged in, no request is sent: the login screen opens and the box,
                // already toggled by the click, is set back to unchecked.
                if (!AppStatic.getInstance().isLogin) {
                    mContext.startActivity(new Intent(mContext, UserLoginActivity.class));
                    listHolder.cbCollect.setChecked(false);
                } else {
                    CollectHelper.getInstance().doCollection(goodInfo, new CollectHelper.CollectCallback() {
                        @Override
                        public void collectBack(boolean isSuccess, String msg, int status) {
                            if (isSuccess) {
                                // The model flips only on success. The box is then reset from
                                // the model while the row still shows this good, which undoes
                                // the automatic toggle when the request fails.
                                goodInfo.favorites = !goodInfo.favorites;
                            } else {
                                // On failure the model is left unchanged and the message from
                                // CollectHelper is shown as a toast.
                                AppUtil.showToast(mContext, msg);
                            }
                            if (listHolder.cbCollect.getTag() == goodInfo) {
                                listHolder.cbCollect.setChecked(goodInfo.favorites);
                            }
                        }
                    }, mContext);
                }
            }
        });
        // 通过设置convertView的监听事件获取item点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap elsewhere on the row opens the detail screen for the good captured when
                // this row was bound.
                GoodDetailActivity.invoke(mContext, goodInfo);
            }
        });

        //活动图标
        String icon_img=null;
        int icon_address=0;
        // act_cover_info takes precedence over other_icon. When both are null, icon_img stays null
        // and the badge is hidden with GONE.
        if(goodInfo.act_cover_info!=null){
            icon_img = goodInfo.act_cover_info.image;
            icon_address = goodInfo.act_cover_info.image_address;
        }else if (goodInfo.other_icon!=null){
            icon_img = goodInfo.other_icon.image;
            icon_address = goodInfo.other_icon.image_address;
        }
        if (!TextUtils.isEmpty(icon_img)) {
            holder.iconIv.setVisibility(View.VISIBLE);
            Image13Loader.getInstance().loadImage(icon_img,
                    holder.iconIv);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iconIv.getLayoutParams();
            // 复用的view可能带有上一条的位置规则，先清除
            int[] positionRules = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.CENTER_VERTICAL};
            // addRule with 0 removes a rule, so this loop clears all seven placement rules before
            // one position is applied.
            for (int rule : positionRules) {
                params.addRule(rule, 0);
            }
            // Codes 1 to 9 place the badge on a 3x3 grid, read row by row from the top left. For
            // example, 6 gives CENTER_VERTICAL plus ALIGN_PARENT_RIGHT (middle right). Any other
            // code leaves every rule cleared.
            switch (icon_address) {
                case 1://左上
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 2://上中
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 3://右上
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 4://左中
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 5://正中
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case 6://右中
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 7://左下
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 8://下中
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 9://右下
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                default:
                    break;
            }
            holder.iconIv.setLayoutParams(params);
        } else {
            holder.iconIv.setVisibility(View.GONE);
        }

        return convertView;
    }

    // 显示格子
    private View getGridView(int position, View convertView, ViewGroup parent) {

        GridViewHolder holder;

        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = mInflater.inflate(R.layout.layer_grid_item, null);
            setViewHolderTag(convertView, holder);

        } else {
            // Same mode check as the list path: a row tagged with a ListViewHolder is replaced by
            // a freshly inflated grid row.
            if (convertView.getTag() instanceof GridViewHolder) {
                holder = (GridViewHolder) convertView.getTag();
            } else {
                holder = new GridViewHolder();
                convertView = View.inflate(mContext, R.layout.layer_grid_item, null);
                setViewHolderTag(convertView, holder);

            }
        }

        // Row position shows goods 2*position and 2*position+1. With an even list size every row
        // is a full pair.
        if (getList().size() % 2 == 0) { // 被2整除时
            final GoodInfo leftGood = getList().get(position * 2);
            final GoodInfo rightGood = getList().get(position * 2 + 1);
            holder.mLeftDataLayout.setVisibility(View.VISIBLE);
            holder.mRightDataLayout.setVisibility(View.VISIBLE);
            holder.mLeftDataLayout.initGoodView(leftGood, position * 2);
            holder.mRightDataLayout.initGoodView(rightGood, position * 2 + 1);
        } else {
            // With an odd size, the row at size/2 is the last one and holds a single good. For 5
            // goods, row 2 shows index 4 on the left and hides the right cell with INVISIBLE,
            // which keeps its space.
            if (position == getList().size() / 2) { // 不被2整除时(单)
                GoodInfo leftGood = getList().get(position * 2);
                holder.mLeftDataLayout.initGoodView(leftGood, position * 2);
                holder.mLeftDataLayout.setVisibility(View.VISIBLE);
                holder.mRightDataLayout.setVisibility(View.INVISIBLE);
            } else { // 双
                // Earlier rows of an odd-sized list are full pairs and are bound as in the even
                // case.
                GoodInfo leftGood = getList().get(position * 2);
                final GoodInfo rightGood = getList().get(position * 2 + 1);
                holder.mLeftDataLayout.initGoodView(leftGood, position * 2);
                holder.mRightDataLayout
                        .initGoodView(rightGood, position * 2 + 1);
                holder.mLeftDataLayout.setVisibility(View.VISIBLE);
                holder.mRightDataLayout.setVisibility(View.VISIBLE);
            }
        }

        // 空点击监听，拦截整行的点击
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

}
