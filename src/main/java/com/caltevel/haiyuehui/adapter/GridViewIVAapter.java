/*
 * Feeds a grid of picked review photos from a list of path strings. A string containing "http" is
 * a remote image, the GoodEvaluate2Activity.iv_tag marker is the add-photo tile, and anything else
 * is a local file path. Each local photo gets a delete label. Deleting removes that entry, puts
 * the marker back at the end if it is gone, then refreshes the grid.
 */
package com.caltevel.haiyuehui.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.framework.app.devInfo.ScreenUtil;
import com.core.framework.image.image13.Image13lLoader;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.ui.GoodEvaluate2Activity;

import java.io.File;
import java.util.List;

public class GridViewIVAapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> mList;
    private Context mContext;

    public GridViewIVAapter(Context context, List<String> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        this.mContext = context;
    }

    /**
     * Returns the live list, so the caller sees deletions made in the grid.
     */
    public List<String> getmList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_gridview_iv, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        String pathString = getItem(position);
        // Remote images and the add tile get no delete label; only local photos can be removed
        // here.
        if(pathString.contains("http")){
            Image13lLoader.getInstance().loadImage(pathString, holder.imageView, R.drawable.img_list_default);
            holder.deleteTv.setVisibility(View.GONE);
        }else{
            if(GoodEvaluate2Activity.iv_tag.equals(pathString)){
                holder.deleteTv.setVisibility(View.GONE);
                holder.imageView.setImageResource(R.drawable.img_add);
            }else {
                holder.deleteTv.setVisibility(View.VISIBLE);
                holder.imageView.setImageURI(Uri.fromFile(new File(pathString)));
            }
        }

        // The context must be an Activity for this cast. Each cell is a square a third of the
        // screen width after four margins; for a 1080 px screen and a 30 px margin that is (1080 -
        // 120) / 3 = 320 px.
        int w = ScreenUtil.getScreenWH((Activity) mContext)[0];
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.all_margin);
        int realW = (int) ((w - padding*4)/3f);
        holder.imageView.setLayoutParams(new FrameLayout.LayoutParams(realW, realW));
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at this bind, and since it is an int the entry is
                // removed by index. Example: deleting a from [a, b, tag] gives [b, tag]; deleting
                // b from [a, b, c] with no marker gives [a, c, tag].
                mList.remove(position);
                if(!mList.contains(GoodEvaluate2Activity.iv_tag)){
                    mList.add(mList.size(), GoodEvaluate2Activity.iv_tag);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
    class ViewHolder{
        ImageView imageView;
        TextView deleteTv;
        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.item_gridview_iv_iv);
            deleteTv = (TextView) view.findViewById(R.id.item_gridview_iv_deleteTv);
        }
    }
}
