/*
 * A product cell that inflates its own layout as its only child and binds one GoodInfo at a time
 * through initGoodView. Binding sets the image (media_gallery first, then thumb_image), the price,
 * the title and subtitle, the favourite checkbox and count, a tap that opens the detail screen,
 * and an optional badge icon placed by a numeric code. Cells can be rebound to other goods, so the
 * badge's layout rules are cleared on every bind. fromHome hides the favourite box and the price,
 * and nothing in initGoodView shows them again.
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

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.ui.GoodDetailActivity;
import com.caltevel.haiyuehui.ui.UserLoginActivity;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.CollectHelper;
import com.caltevel.haiyuehui.utils.Image13Loader;

public class DoubleGoodsItemLayout extends LinearLayout {
    ImageView ivPic; //商品图片
    ImageView iconIv;
    TextView tvPrice; // 商品价格
    CheckBox cbCollect;
    Context context;

    TextView tvTitle;
    TextView tvSubTitle;

    /**
     * Replaced on every bind; listeners set in a bind also capture that call's goods argument,
     * which can differ from this field once the cell is rebound.
     */
    GoodInfo mGoods;

    boolean isFromHome;

    public DoubleGoodsItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public DoubleGoodsItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoubleGoodsItemLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.context=context;
        // Inflated with no parent, so the root's layout_* attributes from the XML are dropped, and
        // addView gives it default LinearLayout parameters.
        View view= LayoutInflater.from(context).inflate(R.layout.layer_double_goods_item_one, null);
        ivPic=(ImageView)view.findViewById(R.id.iv_goods_pic);
        iconIv =(ImageView)view.findViewById(R.id.iv_goods_activeIcon);

        tvTitle=(TextView)view.findViewById(R.id.tv_goods_title);
        tvSubTitle=(TextView)view.findViewById(R.id.tv_goods_sub_title);

        tvPrice =(TextView)view.findViewById(R.id.tv_goods_price);
        cbCollect=(CheckBox)view.findViewById(R.id.cb_collection);

        addView(view);
    }

    // 如果是首页，则隐藏收藏按钮和价格
    public void fromHome(){
        // initGoodView never sets these views visible, so a cell marked this way stays in home
        // mode across rebinds.
        cbCollect.setVisibility(GONE);
        tvPrice.setVisibility(GONE);
        isFromHome=true;
    }

    public void initGoodView( final GoodInfo goods, int position) {
        mGoods=goods;
        // When both image fields are empty, the picture view keeps whatever it showed before.
        if (!TextUtils.isEmpty(goods.media_gallery)) {
            Image13Loader.getInstance().loadImageFade(goods.media_gallery, ivPic);
        }else if (!TextUtils.isEmpty(goods.thumb_image)) {
            Image13Loader.getInstance().loadImageFade(goods.thumb_image, ivPic);
        }

        if(TextUtils.isEmpty(String.valueOf(mGoods.goods_price))){
            tvPrice.setText("\u00A50.00");
        }else{
            // The price is the yuan sign followed by the value as Java prints it, for example 12.5
            // shows as "¥12.5".
            tvPrice.setText("\u00A5"+mGoods.goods_price);
        }

        tvTitle.setText(mGoods.goods_name);
        tvSubTitle.setText(mGoods.goods_jingle);


        // The checked state comes from favorites and the label from goods_collect.
        cbCollect.setChecked(mGoods.favorites);
        cbCollect.setText(mGoods.goods_collect);

        cbCollect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppStatic.getInstance().isLogin) {
                    // The tap has already toggled the box, so it is reset to unchecked while the
                    // login screen opens.
                    context.startActivity(new Intent(context, UserLoginActivity.class));
                    cbCollect.setChecked(false);
                } else {
                    //收藏
                    CollectHelper.getInstance().doCollection(mGoods, new CollectHelper.CollectCallback() {
                        @Override
                        public void collectBack(boolean isSuccess, String msg, int status) {
                            if (isSuccess) {
                               goods.favorites = !goods.favorites;
                            } else {
                                AppUtil.showToast(getContext(), msg);
                            }
                            // The box always ends up matching the goods bound now. On success the
                            // tapped goods' flag flips; on failure the click's toggle is undone and a
                            // toast shows the message.
                            cbCollect.setChecked(mGoods.favorites);
                        }
                    },context);
                }
            }
        });

        // Tapping anywhere on the cell opens the detail screen for the goods passed to this bind.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodDetailActivity.invoke(getContext(), goods);
            }
        });

        String icon_img=null;
        int icon_address=0;

        // A cover image takes priority over other_icon; with neither, icon_img stays null and the
        // code stays 0.
        if(mGoods.act_cover_info!=null){
            icon_img = mGoods.act_cover_info.image;
            icon_address = mGoods.act_cover_info.image_address;
        }else if( mGoods.other_icon!=null){
            icon_img = mGoods.other_icon.image;
            icon_address = mGoods.other_icon.image_address;
        }

        if(!TextUtils.isEmpty(icon_img)) {
            iconIv.setVisibility(VISIBLE);
            Image13Loader.getInstance().loadImage(icon_img, iconIv);
            // The cast requires the icon's parent in the inflated layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)iconIv.getLayoutParams();
            // 复用的view可能带有上一条的位置规则，先清除
            int[] positionRules = {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.CENTER_IN_PARENT, RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.CENTER_VERTICAL};
            for (int rule : positionRules) {
                // addRule with subject 0 removes that rule, wiping positions left over from an
                // earlier bind.
                params.addRule(rule, 0);
            }
            // Values 1 to 9 place the icon on a 3x3 grid, row by row from top left. For example, 6
            // centers it vertically against the right edge. Any other value keeps no position rule.
            switch (icon_address){
                case 1://left top
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 2://top center
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 3://top right
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 4://middle left
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 5://middle center
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case 6://middle right
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 7://bottom left
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 8://bottom center
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    break;
                case 9://bottom right
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                default:
                    // Codes outside 1 to 9, including the 0 used when no icon info exists, end up
                    // here, and the icon falls to RelativeLayout's default top-left spot.
                    break;
            }
            // Setting the params back requests a new layout, so the changed rules take effect.
            iconIv.setLayoutParams(params);
        }else {
            iconIv.setVisibility(GONE);
        }
    }

}
