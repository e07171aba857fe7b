package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caltevel.haiyuehui.model.CategoryTreeNode;

/**
 * One category node as a single group (its own name) whose children are the node's sub
 * categories; CategoryExpandAdapter nests one of these per child row and sizes it as
 * (childCount + 1) rows of 48 px.
 */
public class TreeViewAdapter extends BaseExpandableListAdapter {
	/** Row height in px, the same 48 px CategoryExpandAdapter sizes the nested list with. */
	public static final int ITEM_HEIGHT = 48;
	private Context mContext;
	/** Left indent in px added to the rows of this level. */
	private int mIndent;
	private CategoryTreeNode tree;

	public TreeViewAdapter(Context context, int indent) {
		mContext = context;
		mIndent = indent;
	}

	public void setTree(CategoryTreeNode tree) {
		this.tree = tree;
	}

	/**
	 * A plain category row: 48 px high, text centred vertically.
	 */
	public static TextView getTextView(Context context) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ITEM_HEIGHT);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		return textView;
	}

	@Override
	public int getGroupCount() {
		return tree == null ? 0 : 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return tree.getChildCount();
	}

	@Override
	public CategoryTreeNode getGroup(int groupPosition) {
		return tree;
	}

	@Override
	public CategoryTreeNode getChild(int groupPosition, int childPosition) {
		return tree.getNode(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView textView = getTextView(mContext);
		textView.setText(tree.me.getGc_name());
		textView.setPadding(mIndent + 18 * 2, 0, 0, 0);
		return textView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView textView = getTextView(mContext);
		textView.setText(getChild(groupPosition, childPosition).me.getGc_name());
		textView.setPadding(mIndent + 18 * 4, 0, 0, 0);
		return textView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
