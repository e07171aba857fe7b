/*
 * A product tile for a grid. It inflates one item layout, and initGoodView binds a GoodInfo to it:
 * it loads the thumbnail, country flag and an optional corner icon, and wires the tile and its
 * collect box. Tapping the tile opens the detail page; tapping the box either sends the user to
 * login or toggles the favourite through CollectHelper. The same view can be bound again to other
 * goods, so each bind sets visibility, listeners and icon position rules afresh instead of relying
 * on what the previous goods left. fromHome hides the price and the collect box and sets
 * isFromHome.
 */
package com.caltevel.haiyuehui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.framework.image.image13.Image13lLoader;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.ui.GoodDetailActivity;
import com.caltevel.haiyuehui.ui.UserLoginActivity;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.CollectHelper;
import com.caltevel.haiyuehui.utils.Image13Loader;

public class GridItemLayout extends LinearLayout {

    ImageView iconIv;
    ImageView ivPic;
    TextView tvTitle, tvSubTitle, tvPrice, tvCountry;
    CheckBox cbCollect;
    ImageView ivCountry;

    /**
     * Goods from the latest initGoodView call; the collect listener reads this field at tap time.
     */
    GoodInfo mGoods;
    boolean isFromHome;

    public GridItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GridItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GridItemLayout(Context context) {
        super(context);
        init(context);
    }

    Context context;

    private void init(Context context) {
        this.context = context;
        // The layout is inflated with no parent, so the layout_ attributes on its root are not
        // applied; addView then attaches it with this LinearLayout's default params.
        View group = LayoutInflater.from(context).inflate(
                R.layout.layer_grid_item_one, null);
        ivPic = (ImageView) group.findViewById(R.id.iv_goods_pic);
        iconIv = (ImageView) group.findViewById(R.id.iv_goods_activeIcon);

        tvTitle = (TextView) group.findViewById(R.id.tv_goods_title);
        tvSubTitle = (TextView) group.findViewById(R.id.tv_goods_sub_title);

        tvPrice = (TextView) group.findViewById(R.id.tv_goods_price);
        cbCollect = (CheckBox) group.findViewById(R.id.cb_collection);

        ivCountry = (ImageView) group.findViewById(R.id.iv_country);
        tvCountry = (TextView) group.findViewById(R.id.tv_country);

        this.addView(group);
    }

    /**
     * initGoodView never makes the price or the collect box visible again, so this call lasts for
     * the life of the view.
     */
    public void fromHome() {
        cbCollect.setVisibility(View.GONE);
        tvPrice.setVisibility(View.GONE);
        isFromHome = true;
    }

    /**
     * goods must not be null, since its fields are read without checks.
     */
    public void initGoodView(final GoodInfo goods, int position) {
        // Stored first so the listeners set below, which run later, read whichever goods this view
        // shows at that time.
        mGoods = goods;
        Image13Loader.getInstance().loadImageFade(goods.thumb_image, ivPic);
        tvPrice.setText("¥" + mGoods.goods_price);
        tvTitle.setText(mGoods.goods_name);
        tvSubTitle.setText(mGoods.goods_jingle);

        // Flag and name are hidden independently and with INVISIBLE, which keeps their space
        // reserved when one of them is missing.
        if (TextUtils.isEmpty(mGoods.country_image)) {
            ivCountry.setVisibility(View.INVISIBLE);
        } else {
            ivCountry.setVisibility(VISIBLE);
            Image13lLoader.getInstance().loadImage(mGoods.country_image, ivCountry);
        }
        if (TextUtils.isEmpty(mGoods.country_name)) {
            tvCountry.setVisibility(View.INVISIBLE);
        } else {
            tvCountry.setText(mGoods.country_name);
            tvCountry.setVisibility(View.VISIBLE);
        }

        cbCollect.setChecked(mGoods.favorites);
        cbCollect.setText(mGoods.goods_collect);
        // A CheckBox toggles itself before its click listener runs, so each branch sets the
        // checked state explicitly: back to false when the user must log in, and to
        // mGoods.favorites once the collect request answers.
        cbCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppStatic.getInstance().isLogin) {
                    context.startActivity(new Intent(context, UserLoginActivity.class));
                    cbCollect.setChecked(false);
                } else {
                    // The request uses mGoods as it is at tap time, that is, the goods currently
                    // bound.
                    CollectHelper.getInstance().doCollection(mGoods, new CollectHelper.CollectCallback() {
                        @Override
                        public void collectBack(boolean isSuccess, String msg, int status) {
                            // favorites of the goods tapped flips only on success. On failure msg is
                            // shown. The box then shows the goods bound now, which may be another
                            // one if the view was rebound meanwhile.
                            if (isSuccess) {
                                goods.favorites = !goods.favorites;
                            } else {
                                AppUtil.showToast(getContext(), msg);
                            }
                            cbCollect.setChecked(mGoods.favorites);
                        }
                    }, context);
                }
            }
        });

        // Opens the detail page with the goods passed to this call.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodDetailActivity.invoke(getContext(), goods);
            }
        });

        // act_cover_info takes precedence over other_icon. If act_cover_info is set but its image
        // is empty, other_icon is not consulted and the icon is hidden. If neither is set,
        // icon_img stays null and the else branch hides the icon as well.
        String icon_img = null;
        int icon_address = 0;
        if (mGoods.act_cover_info != null) {
            icon_img = mGoods.act_cover_info.image;
            icon_address = mGoods.act_cover_info.image_address;
        } else if (mGoods.other_icon != null) {
            icon_img = mGoods.other_icon.image;
            icon_address = mGoods.other_icon.image_address;
        }
        if (!TextUtils.isEmpty(icon_img)) {
            iconIv.setVisibility(VISIBLE);
            Image13Loader.getInstance().loadImage(icon_img, iconIv);

            // The cast requires iconIv's parent in the inflated layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconIv.getLayoutParams();
            // 复用的view可能带有上一条的位置规则，先清除
            int[] positionRules = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.CENTER_VERTICAL};
            for (int rule : positionRules) {
                // Passing 0 as the value unsets that rule in RelativeLayout.LayoutParams.
                params.addRule(rule, 0);
            }
            // Positions 1 to 9 form a 3x3 grid read row by row: 1 top-left, 5 centre, 9
            // bottom-right. Any other value keeps no position rule.
            switch (icon_address) {
                case 1:
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 2:
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 3:
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 4:
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 5:
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case 6:
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 7:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 8:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 9:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                default:
                    break;
            }
            // Handing the edited params back makes the view request a new layout with the new
            // rules; editing them in place alone does not.
            iconIv.setLayoutParams(params);
        } else {
            iconIv.setVisibility(GONE);
        }
    }
}
