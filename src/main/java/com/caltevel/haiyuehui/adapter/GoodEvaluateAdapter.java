/*
 * Shows one review row per ordered item from a list of maps, each holding a "goodInfo" GoodInfo,
 * an "evaluate" text, a Float "grade" and a "gradeContent" label. Rating changes made by the user
 * are written straight back into the row's map and relabelled. Typed text is handed to the hosting
 * context through GoodEvaluateListener, together with the row position. Rows are recycled through
 * ViewHolder, which keeps the last TextWatcher so each bind can detach it before the box is
 * refilled.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.GoodInfo;
import com.caltevel.haiyuehui.utils.Image13Loader;

import java.util.List;
import java.util.Map;

/**
 * 商品评论
 */

public class GoodEvaluateAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Map<String,Object>> mList;
    /**
     * Receives each edit with its row position; it is the hosting context itself.
     */
    private GoodEvaluateListener mEvaluateListener;
    public interface GoodEvaluateListener {
        public void onRatingBarChange(int position, float rating);
        public void onEvaluate(int position, String evaluate);
    }

    public GoodEvaluateAdapter(Context context, List<Map<String, Object>> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        // The context passed in must implement GoodEvaluateListener; any other context fails here
        // with a ClassCastException.
        mEvaluateListener = (GoodEvaluateListener) context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Map<String,Object> getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_goodevaluate, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        final Map<String,Object> map = getItem(position);
        GoodInfo goodInfo = (GoodInfo) map.get("goodInfo");
        // a recycled row must not keep writing into the goods it showed before
        if (holder.watcher != null) {
            holder.contentEdt.removeTextChangedListener(holder.watcher);
        }
        if (goodInfo != null){
            holder.nameTv.setText(goodInfo.getGoods_name());
            holder.priceTv.setText("¥" + goodInfo.getGoods_price());
            Image13Loader.getInstance().loadImage(goodInfo.getGoods_image_url(), holder.iView);
            // An empty or missing evaluation shows only the hint; a recycled box drops the text of
            // the row it showed before.
            if (TextUtils.isEmpty((String)map.get("evaluate"))){
                holder.contentEdt.setText("");
                holder.contentEdt.setHint("您的评价对其它买家很重要，给个好评呗！");
            }else{
                holder.contentEdt.setText((String)map.get("evaluate"));
            }
            // setRating runs while the previous bind's rating listener may still be attached, but
            // that listener only acts when fromUser is true, so refilling a recycled row does not
            // overwrite any map.
            holder.ratingBar.setRating((Float) map.get("grade"));
            holder.gradeTv.setText(map.get("grade") + "分");
            holder.gradeContentTv.setText((String)map.get("gradeContent"));
        }
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only touches by the user update the map, and the score text and label are
                // refreshed here because the row is not rebound. Example: a rating of 3.5 fails
                // the first two tests and gets the third label, while exactly 5 reaches the last
                // branch.
                if (fromUser){
                    map.put("grade", rating);
                    if (rating < 1){
                        map.put("gradeContent", "不满意");
                    }else if (rating < 3){
                        map.put("gradeContent", "需要加油");
                    }else if (rating < 5){
                        map.put("gradeContent", "满意");
                    }else{
                        map.put("gradeContent", "很不错");
                    }
                    holder.gradeTv.setText(map.get("grade") + "分");
                    holder.gradeContentTv.setText((String) map.get("gradeContent"));
                }
            }
        });
        // The watcher is attached after the box has been filled, so setText above does not fire it
        // and only later edits reach the listener. The adapter never writes "evaluate" into the
        // map itself, so the text shown after a rebind is whatever the listener stores there.
        holder.contentEdt.addTextChangedListener(holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mEvaluateListener != null){
                    mEvaluateListener.onEvaluate(position, s.toString());
                }
            }
        });
        return convertView;
    }
    class ViewHolder{
        ImageView iView;
        TextView nameTv, priceTv, gradeTv, gradeContentTv;
        EditText contentEdt;
        RatingBar ratingBar;
        /**
         * Holds the watcher currently attached to contentEdt so the next bind of this row can
         * remove it.
         */
        TextWatcher watcher;
        public ViewHolder(View view) {
            iView = (ImageView) view.findViewById(R.id.item_goodEvaluate_iv);
            nameTv = (TextView) view.findViewById(R.id.item_goodEvaluate_nameTv);
            priceTv = (TextView) view.findViewById(R.id.item_goodEvaluate_priceTv);
            contentEdt = (EditText) view.findViewById(R.id.item_goodEvaluate_contentEdt);
            gradeTv = (TextView) view.findViewById(R.id.item_goodEvaluate_gradeTv);
            gradeContentTv = (TextView) view.findViewById(R.id.item_goodEvaluate_evaluateTv);
            ratingBar = (RatingBar) view.findViewById(R.id.item_goodEvaluate_ratingBar);
        }
    }
}
