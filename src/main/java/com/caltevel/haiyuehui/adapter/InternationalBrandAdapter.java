/*
 * Shows brand images in tiles sized from the screen width, and passes each tile tap to the
 * SpecialGoods item's own onClick. A tile's size is worked out once, when its view is first
 * inflated, and reused views keep it.
 */
package com.caltevel.haiyuehui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.core.framework.app.devInfo.ScreenUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.SpecialGoods;
import com.caltevel.haiyuehui.utils.Image13Loader;

public class InternationalBrandAdapter extends AbstractListAdapter<SpecialGoods> {

    /**
     * An Activity is a Context, so both constructors end in the same superclass call.
     */
    public InternationalBrandAdapter(Activity context) {
        super(context);
    }

    public InternationalBrandAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_internaltional_brand, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            // The cast needs the parent of the image to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.ivIcon.getLayoutParams();
            float margin = mContext.getResources().getDimension(R.dimen.all_margin);
            // The float value of the width less four margins is cast to int before the integer
            // division by 3. Example: a 1080px width and a 30px margin give (1080 - 120) / 3 =
            // 320, and the height is 0.75 of that, 240.
            lp.width = (int) (ScreenUtil.WIDTH - margin * 4) / 3;
            lp.height = (int) (lp.width * 0.75f);
            holder.ivIcon.setLayoutParams(lp);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final SpecialGoods brand = mList.get(position);
        Image13Loader.getInstance().loadImageFade(brand.media_gallery, holder.ivIcon);

        //点击品牌 带来的事件
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              brand.onClick(mContext);
            }
        });
        return convertView;
    }

    class ViewHolder{
        ImageView ivIcon;
    }

}
