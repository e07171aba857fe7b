/*
 * Binds GoodsComment entries into review rows and lets the user like a review once. A tap on the
 * like label calls praise, which shows the loading dialog and sends a GET with the review id. On a
 * successful reply it bumps the local count, marks the review as liked and calls
 * notifyDataSetChanged, so getView redraws the label as selected. The liked flag isz is checked
 * before any request, so a second tap only shows a toast.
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
import com.caltevel.haiyuehui.model.GoodsComment;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.utils.AppUtil;
import com.caltevel.haiyuehui.utils.Image13Loader;
import com.caltevel.haiyuehui.view.CircleImageView;

/**
 * 商品评论
 */
public class GoodsCommentAdapter extends AbstractListAdapter<GoodsComment> {
    private Dialog lodDialog;

    /**
     * The dialog needs an Activity; only this constructor creates the loading dialog.
     */
    public GoodsCommentAdapter(Activity context) {
        super(context);
        this.mContext = context;
        lodDialog = DialogUtil.getCenterDialog(context, LayoutInflater.from(mContext).inflate(R.layout.load_doag,null));  
    } 
    public GoodsCommentAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_goods_comment_v2, null);
            holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.ivAvatar = (CircleImageView) convertView.findViewById(R.id.iv_user_pic);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.tvPraise = (TextView) convertView.findViewById(R.id.tv_praise);
            convertView.setTag(holder);
        }else{
            holder =(ViewHolder)convertView.getTag();
        }
        final GoodsComment comment = mList.get(position);
        // geval_isanonymous of 0 shows the member name; any other value hides it behind the
        // anonymous label.
        if(comment.geval_isanonymous == 0){
        	holder.tvUserName.setText(comment.geval_frommembername);
        }else{
        	holder.tvUserName.setText("[匿名用户]");
        }
        
        holder.tvContent.setText(comment.geval_content);
        // Only the first image of the review is shown; an empty image list hides the picture.
        if (AppUtil.isEmpty(comment.geval_image)) {
        	holder.ivPic.setVisibility(View.GONE);
        } else {
        	holder.ivPic.setVisibility(View.VISIBLE);
        	Image13Loader.getInstance().loadImageFade(comment.geval_image.get(0), holder.ivPic);
		}
        
        holder.ivAvatar.setUrl(comment.avatar);
        // isz == 1 marks the review as liked; isgood is the like count, so 0 or a negative value
        // shows the plain label and, for example, 7 shows "7".
        holder.tvPraise.setSelected(comment.isz == 1);
        holder.tvPraise.setText(comment.isgood <= 0 ? "赞" : comment.isgood + "");//赞
        holder.tvPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				praise(comment);
			}
		});
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
        return convertView;
    }

    private void praise(final GoodsComment goodsComment) {
    	// Already liked: stop before the dialog or any network call.
    	if(goodsComment.isz == 1){
    		AppUtil.showToast(mContext, "您已点过赞");
    		return;
    	}
    	DialogUtil.showDialog(lodDialog);
    	ParamBuilder params = new ParamBuilder();
        params.append("geval_id", goodsComment.geval_id);
		NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(params.getParamList(), AppUrls.getInstance().URL_COMMENT_PRAISE), new NetworkWorker.ICallback() {

			@Override
			public void onResponse(int statusCode, String content) {
				// The dialog is only dismissed while the context is an Activity that is not
				// finishing.
				if(mContext instanceof Activity && !((Activity)mContext).isFinishing()){
					DialogUtil.dismissDialog(lodDialog);
		        }
				// A status other than 200 leaves the comment unchanged and shows no toast.
				if (statusCode == 200) {
					BaseObject<Object> obj = GsonParser.getInstance().parseToObj(content, Object.class);
					if (obj != null) {
						AppUtil.showToast(mContext, obj.message);
						// Only a body status of 0 updates the local count and flag; the message
						// from the body is toasted for any status.
						if (obj.status == 0) {
							goodsComment.isgood = goodsComment.isgood + 1;//赞+1
							goodsComment.isz = 1;//已点过赞
							// Redraws the visible rows, so the like label picks up the new count
							// and the selected state.
							notifyDataSetChanged();
						}
					} else {
						AppUtil.showToast(mContext, "操作失败");
					}
				}
			}
		});

	}

	class ViewHolder {
    	ImageView ivPic;//商品评价的图片
    	CircleImageView ivAvatar;
    	TextView tvUserName;//用户名
    	TextView tvContent;//评价内容
    	TextView tvPraise;//赞
    }
}
