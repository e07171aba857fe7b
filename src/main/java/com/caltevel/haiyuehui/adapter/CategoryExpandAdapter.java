/*
 * Shows a category tree two levels deep in an expandable list. The root's direct children are the
 * groups, drawn as plain text rows, and every child slot holds its own ExpandableListView driven
 * by a TreeViewAdapter for that grandchild node. setData must supply the tree before the list asks
 * for counts, since the tree is read without a null check. The nested lists have fixed heights,
 * which their expand and collapse listeners set, and they pass child clicks to the listener given
 * to the constructor.
 */
package com.caltevel.haiyuehui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.caltevel.haiyuehui.model.CategoryTreeNode;

public class CategoryExpandAdapter extends BaseExpandableListAdapter {  
      
    /**
     * Given to every nested list, so clicks on their children reach the caller of the constructor.
     */
    private ExpandableListView.OnChildClickListener childClickListener;
	private Context parentContext;
	/**
	 * Root node; groups are its children and each child slot is one of their children.
	 */
	CategoryTreeNode tree;

	public CategoryExpandAdapter(Context context, ExpandableListView.OnChildClickListener childClickListener) {
		this.parentContext = context;
		this.childClickListener = childClickListener;
	}

	public void setData(CategoryTreeNode tree) {
		this.tree = tree;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return tree.getNode(groupPosition).getNode(childPosition);
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return tree.getNode(groupPosition).getChildCount();
	}
	
	/**
	 * The new list is one item high, enough to show only its own group row while collapsed.
	 */
	public ExpandableListView getExpandableListView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
	            AbsListView.LayoutParams.MATCH_PARENT, TreeViewAdapter.ITEM_HEIGHT);
		ExpandableListView superTreeView = new ExpandableListView(parentContext);
	    superTreeView.setLayoutParams(lp);
		return superTreeView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored: each call builds a new nested list and adapter.
		final ExpandableListView treeView = getExpandableListView();
		TreeViewAdapter treeViewAdapter = new TreeViewAdapter(parentContext, 0);
		final CategoryTreeNode treeNode = (CategoryTreeNode) getChild(groupPosition, childPosition);
		treeViewAdapter.setTree(treeNode);
		treeView.setAdapter(treeViewAdapter);
		treeView.setOnChildClickListener(childClickListener);
		treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// The +1 counts the group row, so a node with 3 children gets 4 × ITEM_HEIGHT +
				// 10.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
			            AbsListView.LayoutParams.MATCH_PARENT, (treeNode.getChildCount() + 1) * TreeViewAdapter.ITEM_HEIGHT + 10);
				treeView.setLayoutParams(lp);
			}
		});
		
		treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
			            AbsListView.LayoutParams.MATCH_PARENT, TreeViewAdapter.ITEM_HEIGHT);
				treeView.setLayoutParams(lp);
			}
		});

		// Indents by 36 px, the same as the group text rows.
		treeView.setPadding(18 * 2, 0, 0, 0);
		return treeView;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public CategoryTreeNode getGroup(int groupPosition) {
		return tree.getNode(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return tree.getChildCount();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView textView = TreeViewAdapter.getTextView(parentContext);
		textView.setText(getGroup(groupPosition).me.getGc_name());
		textView.setPadding(18 * 2, 0, 0, 0);
		return textView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
