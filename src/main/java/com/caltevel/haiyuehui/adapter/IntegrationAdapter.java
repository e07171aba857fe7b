/*
 * Binds Points records into rows showing a description, a signed points amount and a date.
 * Inflated rows are reused through a view holder kept in each view's tag.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.controller.AbstractListAdapter;
import com.caltevel.haiyuehui.model.Points;
import com.caltevel.haiyuehui.utils.DateUtil;

public class IntegrationAdapter extends AbstractListAdapter<Points> {

    public IntegrationAdapter(Context context) {
        super(context);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_integration, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        
        Points item = mList.get(position);
        // Only amounts above zero get main_red and an explicit plus sign. Zero and negative
        // amounts get grey_deep, and negatives keep the minus from the number itself. Example: 20
        // shows +20 in red, while -5 shows -5 and 0 shows 0 in grey.
        holder.moneyTv.setTextColor(mContext.getResources().getColor(item.pl_points > 0 ? R.color.main_red : R.color.grey_deep));
        holder.moneyTv.setText((item.pl_points > 0 ? "+" : "") + item.pl_points);
        // The pattern keeps only the year, month and day of pl_addtime.
        holder.timeTv.setText(DateUtil.getTimeUnitSecond("yyyy-MM-dd", item.pl_addtime));
        holder.nameTv.setText(item.pl_desc);
        
        return convertView;
    }
    
    class ViewHolder{
        TextView nameTv;
        TextView moneyTv;
        TextView timeTv;
        public ViewHolder(View view) {
            nameTv = (TextView) view.findViewById(R.id.item_integration_nameTv);
            moneyTv = (TextView) view.findViewById(R.id.item_integration_moneyTv);
            timeTv = (TextView) view.findViewById(R.id.item_integration_timeTv);
        }
    }
}
