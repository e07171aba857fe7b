/*
 * Shows attribute groups as a list in which every row holds a group name and a grid of that
 * group's choices. The outer adapter binds one row per group of the AttributeSets and gives each
 * row's grid a fresh AttrsChildAdapter for that group index, and both adapters read the same sets
 * field. Which choices are picked lives in the static SelectedAttrsSet, so it outlasts the
 * adapters and row recycling. Each cell's colour is derived from that set when the cell is bound
 * and flipped when it is tapped.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.common.SelectedAttrsSet;
import com.caltevel.haiyuehui.model.AttributeSets;
import com.caltevel.haiyuehui.view.GridViewInScrollView;

public class AttrsFilterAdapter extends BaseAdapter {
    
    /**
     * May be null: getCount then reports no groups, so the list asks for no rows.
     */
    private AttributeSets sets;
    
    private int selectedColor;
    private int defaultColor;
    
    public AttrsFilterAdapter(Context context, AttributeSets sets) {
        this.mContext = context;
        this.sets = sets;
        // Both values are used as text colours for child cells: this one for picked children,
        // defaultColor for the rest.
        selectedColor = context.getResources().getColor(R.color.yellow);
        defaultColor = context.getResources().getColor(R.color.text_grey);
    }

    private Context mContext;
    
    @Override
    public int getCount() {
        return sets == null? 0 : sets.getGroupCount();
    }

    @Override
    public Object getItem(int position) {
        return sets.getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_attrs_group, null) ;
            vh.gvChildren = (GridViewInScrollView) convertView.findViewById(R.id.gv_attrs_child_in_group);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_group_name);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.tvName.setText(sets.getGroupName(position));
        // A new child adapter is made on every bind because a recycled row may have shown another
        // group; the grid then re-reads its counts and colours.
        vh.gvChildren.setAdapter(new AttrsChildAdapter(position));
        return convertView;
    }

    
    class ViewHolder {
        GridViewInScrollView gvChildren;
        TextView tvName;
    }
    
    public class AttrsChildAdapter extends BaseAdapter {
        
        /**
         * Group index into sets; every count, item and name this adapter returns is taken from
         * that group.
         */
        int group;
        
        public AttrsChildAdapter(int group) {
            this.group = group;
        }

        @Override
        public int getCount() {
            return sets.getChildCount(group);
        }

        @Override
        public Object getItem(int position) {
            return sets.getChild(group, position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                holder = new ChildViewHolder();
                convertView = View.inflate(mContext,R.layout.item_attrs_child, null);
                holder.tvChild = (TextView) convertView;
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            
            // The child object itself is the key into SelectedAttrsSet, so a pick follows the
            // object, not its position in the grid.
            final Object item = getItem(position);
            
            // Colour is set on every bind, as a recycled cell still carries the previous child's
            // colour.
            if (SelectedAttrsSet.contain(item)) {
                holder.tvChild.setTextColor(selectedColor);
            } else {
                holder.tvChild.setTextColor(defaultColor);
            }
            
            holder.tvChild.setText(sets.getChildName(group, position));
            final TextView tv = holder.tvChild;
            // Replaced on every bind so it captures this cell's item; a tap toggles the item in
            // the set and recolours only this cell, without notifying the adapter.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (SelectedAttrsSet.contain(item)) {
                        SelectedAttrsSet.remove(item);
                        tv.setTextColor(defaultColor);
                    } else {
                        SelectedAttrsSet.addId(item);
                        tv.setTextColor(selectedColor);
                    }
                }
            });
            return convertView;
        }
    }
    
    class ChildViewHolder {
        TextView tvChild;
    }

}
