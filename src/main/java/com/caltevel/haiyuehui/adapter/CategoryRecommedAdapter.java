/*
 * Binds each Category to a recommendation row with a banner image, a title image and a strip of
 * items taken from category.data. Row sizes are set once, when a row is inflated, and recycled
 * rows keep them.
 */
package com.caltevel.haiyuehui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.core.framework.app.devInfo.ScreenUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.Category;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.CategoryRecommendItemsLayout;

public class CategoryRecommedAdapter extends AbstractListAdapter<Category> {

	public CategoryRecommedAdapter(Activity context) {
		super(context);
	}

	public CategoryRecommedAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_category_home_recommend, null);
			holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.itemsView = (CategoryRecommendItemsLayout) view.findViewById(R.id.layout_new_arrival);
			holder.itemsView.setIndicatorVisible(View.GONE);
			holder.ivTitleIcon = (ImageView) view.findViewById(R.id.tv_category_name);
			ViewGroup.LayoutParams lp = holder.ivIcon.getLayoutParams();
			// Banner height is two fifths of the screen width less both side margins, with the
			// difference truncated to int first. A 1080 px screen with a 30 px margin gives 1020 ×
			// 2 / 5 = 408.
			lp.height = (int) (ScreenUtil.WIDTH - 2 * mContext.getResources().getDimension(R.dimen.all_margin)) * 2 / 5;
			holder.ivIcon.setLayoutParams(lp);
			lp = holder.itemsView.getLayoutParams();
			// The items strip is a fixed 140 dp, converted to pixels for this screen.
			lp.height = ScreenUtil.dip2px(mContext, 140);
			holder.itemsView.setLayoutParams(lp);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		Category category = mList.get(position);
		// Only the banner call passes a placeholder drawable; the title image call passes none.
		Image13Loader.getInstance().loadImage(category.banner, holder.ivIcon, R.drawable.img_default_banner);
		Image13Loader.getInstance().loadImageFade(category.banner_sub, holder.ivTitleIcon);
		
		// Refilled on every bind, as a recycled row still shows the previous category's items.
		holder.itemsView.showBannerViews(category.data);
		
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return view;
	}
	
	class ViewHolder {
		ImageView ivIcon, ivTitleIcon;
		CategoryRecommendItemsLayout itemsView;
	}
}
