/*
 * A RecyclerView version of the article list, with the same thumbnail, title, subtitle, like
 * count, row tap to the detail screen and like request. The list is given through setList, which
 * stores the reference as is or copies an array into a new ArrayList. Neither setList nor clear
 * notifies the RecyclerView, so the caller must do that. Only a successful like calls
 * notifyDataSetChanged itself, after it updates the liked article in place.
 */
package com.caltevel.haiyuehui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.Fishion;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.ui.FishionDetailActivity;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.ArrayList;
import java.util.List;

public class FishionRecyclerAdapter extends
		RecyclerView.Adapter<FishionRecyclerAdapter.FishionRecyclerHolder> {

	protected List<Fishion> mList;
	protected Context mContext;
	protected LayoutInflater mInflater;
	private Dialog lodDialog;

	/**
	 * Only this constructor builds the loading dialog; with the Context constructor lodDialog
	 * stays null.
	 */
	public FishionRecyclerAdapter(Activity context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		lodDialog = DialogUtil.getCenterDialog(context,
				LayoutInflater.from(mContext).inflate(R.layout.load_doag, null));
	}

	public FishionRecyclerAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setList(List<Fishion> objects) {
		mList = objects;
	}

	public List<Fishion> getList() {
		return mList;
	}

	public Context getContext() {
		return mContext;
	}

	/**
	 * A null array leaves the current list untouched; otherwise the elements are copied in order
	 * into a new list of the same length.
	 */
	public void setList(Fishion[] objects) {
		if (objects != null) {
			List<Fishion> objectList = new ArrayList<Fishion>(objects.length);
			for (Fishion object : objects) {
				objectList.add(object);
			}
			setList(objectList);
		}
	}

	/**
	 * The held list is emptied in place, so the list the caller passed to setList is emptied too.
	 */
	public void clear() {
		if (mList != null && mList.size() > 0) {
			mList.clear();
		}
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
	public void onBindViewHolder(FishionRecyclerHolder viewholder,
			int position) {
		// Rows read mList directly, so it must not be null once getItemCount reports rows.
		final Fishion fishion = mList.get(position);
		viewholder.tvTitle.setText(fishion.article_title);
		viewholder.tvBrand.setText(fishion.sub_title);
		Image13Loader.getInstance().loadImageFade(fishion.thumb_image, viewholder.ivPic);
		viewholder.tvPraise.setSelected(fishion.isz == 1 ? true : false);
		viewholder.tvPraise.setText(fishion.isgood + "");

		viewholder.tvPraise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				praise(fishion);
			}
		});
		// itemView is the root view passed to the holder, so a tap anywhere on the row opens the
		// article detail.
		viewholder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FishionDetailActivity.invoke(mContext, fishion);  
			}
		});

	}

	@Override
	public FishionRecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		
		// The view is inflated against the parent for its layout params but not attached, because
		// the RecyclerView adds it itself.
		View view = mInflater.inflate(R.layout.item_fishion_in_detail, viewGroup, false);
		return new FishionRecyclerHolder(view);
	}
	public class FishionRecyclerHolder extends RecyclerView.ViewHolder{

		ImageView ivPic;
		TextView tvTitle;
		TextView tvBrand;
		TextView tvPraise;
		
		public FishionRecyclerHolder(View itemView) {
			super(itemView);
			ivPic = (ImageView) itemView.findViewById(R.id.iv_fishion_pic);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_fishion_title);
			tvBrand = (TextView) itemView.findViewById(R.id.tv_brand);
			tvPraise = (TextView) itemView.findViewById(R.id.tv_praise);
		}
	}
	
	//点赞
	private void praise(final Fishion fishion) {
		// Same flow as the list adapter: an already-liked article only gets a toast, otherwise a
		// loading dialog is shown and a GET goes out with the article id.
		if (fishion.isz == 1) {
			AppUtil.showToast(mContext, "您已点过赞");
		} else {
			DialogUtil.showDialog(lodDialog);
			ParamBuilder params = new ParamBuilder();
			params.append("article_id", fishion.article_id);
			NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(
					params.getParamList(), AppUrls.getInstance().URL_FISHION_PRAISE),
					new NetworkWorker.ICallback() {
						@Override
						public void onResponse(int statusCode,
								String content) {
							// The dialog is closed only while the Activity is not finishing, and
							// it is closed before the status is checked, so it also closes on
							// failure.
							if (mContext instanceof Activity
									&& !((Activity) mContext)
											.isFinishing()) {
								DialogUtil.dismissDialog(lodDialog);
							}
							if (statusCode == 200) {
								BaseObject<Object> object = GsonParser
										.getInstance().parseToObj(
												content, Object.class);
								if(object != null) {
									AppUtil.showToast(mContext, object.message);
									if (object.status == 0) {
										// On status 0 the article is changed in place, 5 likes
										// becoming 6 and isz set to 1, and every visible row is
										// rebound.
										fishion.isgood += 1;
										fishion.isz = 1;
										notifyDataSetChanged();
									}
								} else {
									// A response that does not parse gives a fixed failure toast;
									// a non-200 status gives no message at all.
									AppUtil.showToast(mContext, "操作失败");
								}
							}
						}
					});
		}
	}
}
