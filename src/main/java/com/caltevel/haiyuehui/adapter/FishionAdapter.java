/*
 * Shows a list of articles with a thumbnail, title, subtitle and like count. A tap on the row
 * opens the detail screen, and a tap on the count sends a like request. The request shows a
 * loading dialog, and on a success status the adapter raises the article's count, marks it liked
 * and redraws the list, so the count shows as selected with the new number. Only the Activity
 * constructor creates that dialog.
 */
package com.caltevel.haiyuehui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.Fishion;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.ui.FishionDetailActivity;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;

public class FishionAdapter extends AbstractListAdapter<Fishion> {
	private Context mContext;
	private Dialog lodDialog;
	
	/**
	 * Builds a centred loading dialog from the load_doag layout; the Context constructor below
	 * leaves lodDialog null.
	 */
	public FishionAdapter(Activity activity) {
		super(activity);
		mContext = activity;
		lodDialog = DialogUtil.getCenterDialog(activity,
				LayoutInflater.from(mContext).inflate(R.layout.load_doag, null));
	}

	public FishionAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_fishion, null);
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_fishion_pic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_fishion_title);
			holder.tvBrand = (TextView) convertView.findViewById(R.id.tv_brand);
			holder.tvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Fishion fishion = mList.get(position);
		holder.tvTitle.setText(fishion.article_title);
		holder.tvBrand.setText(fishion.sub_title);
		Image13Loader.getInstance().loadImageFade(fishion.thumb_image, holder.ivPic);
		// The praise view is drawn selected only when isz is 1, marking an article the user has
		// already liked.
		holder.tvPraise.setSelected(fishion.isz == 1 ? true : false);
		// The number is turned into a string, since setText with a bare int would be taken as a
		// resource id.
		holder.tvPraise.setText(fishion.isgood + "");
		
		// Both listeners are set again on every bind, so a recycled row acts on the article it
		// shows now.
		holder.tvPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				praise(fishion);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FishionDetailActivity.invoke(mContext, fishion);  
			}
		});
		return convertView;
	}
	
	//点赞
	private void praise(final Fishion fishion) {
		// An article already liked only gets a toast; no request is sent.
		if (fishion.isz == 1) {
			AppUtil.showToast(mContext, "您已点过赞");
		} else {
			DialogUtil.showDialog(lodDialog);
			ParamBuilder params = new ParamBuilder();
			params.append("article_id", fishion.article_id);
			// The like is a GET to the praise URL, with the article id as its only parameter.
			NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(
					params.getParamList(), AppUrls.getInstance().URL_FISHION_PRAISE),
					new NetworkWorker.ICallback() {
						@Override
						public void onResponse(int statusCode,
								String content) {
							// The dialog is dismissed only while the hosting Activity is still
							// running.
							if (mContext instanceof Activity
									&& !((Activity) mContext)
											.isFinishing()) {
								DialogUtil.dismissDialog(lodDialog);
							}
							// A non-200 status only closes the dialog; the article and the list
							// stay unchanged.
							if (statusCode == 200) {
								BaseObject<Object> object = GsonParser
										.getInstance().parseToObj(
												content, Object.class);
								if(object != null) {
									AppUtil.showToast(mContext, object.message);
									// Status 0 counts as success: a count of 5 becomes 6 and isz
									// becomes 1, so a second tap only shows the toast.
									if (object.status == 0) {
										fishion.isgood += 1;
										fishion.isz = 1;
										notifyDataSetChanged();
									}
								} else {
									AppUtil.showToast(mContext, "操作失败");
								}
							}
						}
					});
		}
	}
	
	class ViewHolder {
		ImageView ivPic;
		TextView tvTitle;
		TextView tvBrand;
		TextView tvPraise;
	}
}
