/*
 * Shows a category tree of any depth inside one expandable list. Top-level groups are the tree's
 * direct children. A child without children is a text row, and a child with children becomes a
 * nested ExpandableListView run by a new CategoryExpandAdapter2 whose only group is that child, so
 * deeper levels repeat the scheme. The selected category and its highlighted view are static, so
 * all adapters share one selection, which is moved on touch-down and restored on bind. Each nested
 * adapter forwards leaf taps to its parent's listener. Nested lists have fixed heights, resized on
 * expand and collapse together with the fixed-height lists around them.
 */
package com.caltevel.haiyuehui.adapter;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.framework.develop.LogUtil;
import com.caltevel.haiyuehui.HApplication;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.model.CategoryInfo;
import com.caltevel.haiyuehui.model.CategoryTreeNode;

public class CategoryExpandAdapter2 extends BaseExpandableListAdapter {
	CategoryTreeNode tree;
	/**
	 * Left indent in pixels for this level's rows; 0 until setLevelMargin runs. If all_margin
	 * resolves to 16 px and the parent passes 16, this level uses 32.
	 */
	int LevelMargin; 
	
	public void setData(CategoryTreeNode tree) {
		this.tree = tree;
	}
	
	/**
	 * Static, so it clears the selection for all adapters at once, and a stale view is not
	 * recoloured later.
	 */
	public static void clearSelectedCategory(){
		curSelectedView = null;
		curSelectedCategory = null;
	}
	
	public void setLevelMargin(int parentMargin) {
		// Must run before getChildView, which indents leaf rows and nested lists by LevelMargin
		// and passes it down to nested adapters.
		LevelMargin = (int) HApplication.getApp().getResources().getDimension(R.dimen.all_margin) + parentMargin;
	}
	
	/**
	 * The two statics are shared by the top-level adapter and every nested one, so one selection
	 * spans all levels.
	 */
	ExpandableListView lv; public static CategoryInfo curSelectedCategory; private static View curSelectedView;
	int lastGroupPosition = -1;
	/**
	 * Both listeners only log; setting them here replaces any expand or collapse listeners the
	 * list had.
	 */
	public void setView(ExpandableListView lv) {
		this.lv = lv;
		lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				LogUtil.d("qz lv onGroupExpand --" + groupPosition);
			}
		});
		
		lv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				LogUtil.d("qz lv onGroupCollapse --" + groupPosition);
			}
		});
	}

	@Override
	public int getGroupCount() {
		LogUtil.d("qz lv getGroupCount");
		// A null tree gives no groups; the other methods read the tree without a check, so they
		// rely on this having returned more than 0.
		return tree== null ? 0 : tree.getChildCount();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		LogUtil.d("qz lv getChildrenCount");
		return tree.getNode(groupPosition).getChildCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return tree.getNode(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return tree.getNode(groupPosition).getNode(childPosition);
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
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		long t =  System.currentTimeMillis();
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.item_multi_list_parent, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setAlpha(0.8f);
		holder.tv.setText(tree.getCategory(groupPosition).getGc_name());
		
		// Compared by identity. When the selected category is rebound, the highlight moves from
		// the old stored view to this row's view, since views are recycled. Any other row turns
		// white, as its recycled view may have shown the selected one.
		if (tree.getCategory(groupPosition) == curSelectedCategory) {
			if (curSelectedView != null) {
				curSelectedView.setBackgroundColor(curSelectedView.getResources().getColor(R.color.white));
			}
			
			curSelectedView = holder.tv;
			holder.tv.setBackgroundColor(curSelectedView.getResources().getColor(R.color.transparency_grey2));
		} else {
			holder.tv.setBackgroundColor(holder.tv.getResources().getColor(R.color.white));
		}
		
		final View v = holder.tv;
		// On ACTION_DOWN the selection and highlight move to this row before the list sees a
		// click; returning false lets the event go on to be handled as usual.
		holder.tv.setOnTouchListener(new View.OnTouchListener() {
			float downX = 0, downY = 0;
			
			@Override
			public boolean onTouch(View touched, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = e.getX(); downY = e.getY();

					curSelectedCategory = tree.getCategory(groupPosition);
					
					if (curSelectedView != null) {
						curSelectedView.setBackgroundColor(v.getResources().getColor(R.color.white));
					}
					
					curSelectedView = v;
					curSelectedView.setBackgroundColor(v.getResources().getColor(R.color.transparency_grey2));
					
					break;
				case MotionEvent.ACTION_UP:
					RectF rect = new RectF(downX - 5, downY - 5, downX + 5, downY + 5);
					rect.contains(e.getX(), e.getY());
					break;
				case MotionEvent.ACTION_CANCEL:
					
					break;
				}
				return false;
			}
		});
		
		LogUtil.d("getgroup------" + (System.currentTimeMillis() - t));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		long t =  System.currentTimeMillis();
		final CategoryTreeNode groupNode = tree.getNode(groupPosition);
		final CategoryTreeNode childNode = groupNode.getNode(childPosition);
		final CategoryInfo categoryInfo = childNode.me;
		
		LogUtil.d("getchild---gettree---" + (System.currentTimeMillis() - t));
		
		// A child without children is a text row; one with children becomes a nested list.
		if (childNode.getChildCount() == 0) {
			long t1 =  System.currentTimeMillis();
			
			ViewHolder holder = null;
			// A recycled view may be a nested list from the other branch, which has no tag, so a
			// null tag also means a new row must be inflated.
			if (convertView == null || ((holder = (ViewHolder) convertView.getTag()) == null)) {
				convertView = View.inflate(parent.getContext(), R.layout.item_multi_list_parent, null);
				holder = new ViewHolder(convertView);
				// The left margin is applied only when the row is created.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv.getLayoutParams();
				lp.leftMargin = LevelMargin;
				holder.tv.setLayoutParams(lp);
				convertView.setTag(holder);
			}
			
			final View v = holder.tv;
			holder.tv.setOnTouchListener(new View.OnTouchListener() {
				float downX = 0, downY = 0;
				
				@Override
				public boolean onTouch(View touched, MotionEvent e) {
					switch (e.getAction()) {
					case MotionEvent.ACTION_DOWN:
						 downX = e.getX(); downY = e.getY();
						 
						 curSelectedCategory = categoryInfo;
							
							if (curSelectedView != null) {
								curSelectedView.setBackgroundColor(v.getResources().getColor(R.color.white));
							}
							
							curSelectedView = v;
							curSelectedView.setBackgroundColor(v.getResources().getColor(R.color.transparency_grey2));
							
						break;
					case MotionEvent.ACTION_UP:
						RectF rect = new RectF(downX - 5, downY - 5, downX + 5, downY + 5);
						rect.contains(e.getX(), e.getY());
						break;
					case MotionEvent.ACTION_CANCEL:
						
						break;
					}
					return false;
				}
			});
			
			holder.tv.setText(categoryInfo.getGc_name());
			// As for groups: the selected leaf takes the highlight to the view it is bound to, and
			// any other leaf turns white.
			if (categoryInfo == curSelectedCategory) {
				if (curSelectedView != null) {
					curSelectedView.setBackgroundColor(curSelectedView.getResources().getColor(R.color.white));
				}
				curSelectedView = holder.tv;
				holder.tv.setBackgroundColor(holder.tv.getResources().getColor(R.color.transparency_grey2));
			} else {
				holder.tv.setBackgroundColor(holder.tv.getResources().getColor(R.color.white));
			}
			
			// A tap on a leaf reports its category to the listener, if one is set.
			holder.tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View clicked) {
					LogUtil.d("filter---小分类 id=" + categoryInfo.getGc_id() + ",name=" + categoryInfo.getGc_name());
					if (mCategorySelectListener != null) {
						mCategorySelectListener.onCategorySelected(categoryInfo);
					}
				}
			});	
			LogUtil.d("getchild---tv---" + (System.currentTimeMillis() - t1));
			
		} else {
			long t1 =  System.currentTimeMillis();
			// The nested list is inflated anew on every bind; convertView is not reused here.
			final ExpandableListView lv = (ExpandableListView) View.inflate(parent.getContext(), R.layout.item_multi_list_child, null);
			// Height of one row: the nested list's height after a collapse and the unit for its
			// expanded height.
			final int height = (int) parent.getContext().getResources().getDimension(R.dimen.category_height);
			convertView = lv;

			CategoryExpandAdapter2 adapter = new CategoryExpandAdapter2();
			lv.setPadding(LevelMargin, 0, 0, 0);
			
			// The nested list shows only this child under its parent node
			CategoryTreeNode singleLinkNode = new CategoryTreeNode(groupNode.me);
			// The nested adapter's only group is childNode, and its children are childNode's children.
			singleLinkNode.children.add(childNode);
			singleLinkNode.parent = groupNode.parent;
			// Each deeper level is indented by one more all_margin than this one.
			adapter.setLevelMargin(LevelMargin);
			adapter.setData(singleLinkNode);
			lv.setAdapter(adapter);
			// Passes leaves picked in the nested list on to this adapter's listener, so a chain of
			// these reaches the top-level listener.
			adapter.setOncategorySelectListener(new OnCategorySelectListener() {
				
				@Override
				public void onCategorySelected(CategoryInfo category) {
					LogUtil.d("filter---小分类 id=" + category.getGc_id() + ",name=" + category.getGc_name());
					if (mCategorySelectListener != null) {
						mCategorySelectListener.onCategorySelected(category);
					}
				}
			});
			
			lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				
				@Override
				public void onGroupExpand(int groupPosition) {
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				            AbsListView.LayoutParams.MATCH_PARENT, (childNode.getChildCount() + 1) * height);
					// The outer lists are resized before lv's own params change, because
					// resizeOuterLists takes the difference from lv's current height.
					resizeOuterLists(lv, lp.height, height);
					lv.setLayoutParams(lp);
				}
			});
			
			lv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				
				@Override
				public void onGroupCollapse(int groupPosition) {
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				            AbsListView.LayoutParams.MATCH_PARENT, height);
					resizeOuterLists(lv, lp.height, height);
					lv.setLayoutParams(lp);
					// After the collapse, the stored selected view, in whichever list it sits,
					// gets the highlight colour again.
					if (curSelectedView != null) {
						curSelectedView.setBackgroundColor(curSelectedView.getResources().getColor(R.color.transparency_grey2));
					}
				}
			});
			LogUtil.d("getchild---expLv---" + (System.currentTimeMillis() - t1));
		}
		
		return convertView;
	}

	/**
	 * The nested lists that hold lv have fixed heights as well; each grows or shrinks by as much as
	 * lv is about to, so rows expanded deeper down are not cut off. A nested list that was never
	 * expanded shows one row of rowHeight.
	 */
	private static void resizeOuterLists(View lv, int newHeight, int rowHeight) {
		ViewGroup.LayoutParams own = lv.getLayoutParams();
		// Example: lv is one row of 50 px and about to be 200 px, so the delta is 150 and every
		// fixed-height list around it grows by 150. The loop stops at the first ancestor that is
		// not an ExpandableListView with a positive AbsListView height, such as a list sized
		// MATCH_PARENT or WRAP_CONTENT, whose heights are negative constants.
		int delta = newHeight - (own != null && own.height > 0 ? own.height : rowHeight);
		for (ViewParent p = lv.getParent(); p instanceof ExpandableListView
				&& ((View) p).getLayoutParams() instanceof AbsListView.LayoutParams && ((View) p).getLayoutParams().height > 0; p = p.getParent()) {
			ViewGroup.LayoutParams outer = ((View) p).getLayoutParams();
			outer.height += delta;
			((View) p).setLayoutParams(outer);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children cannot be selected through the list; leaf taps are handled by the row's own
		// click listener.
		return false;
	}
	
	class ViewHolder {
		TextView tv;
		
		public ViewHolder(View v) {
			// Group rows and leaf rows both use the tv_level text view from
			// item_multi_list_parent.
			tv = (TextView) v.findViewById(R.id.tv_level);
		}
	}
	
	class ChildViewHolder {
		ExpandableListView lv;
		
		public ChildViewHolder(View v) {
			lv = (ExpandableListView) v.findViewById(R.id.exlv_child);
		}
	}
	
	/**
	 * 分类选择事件
	 */
	private OnCategorySelectListener mCategorySelectListener; 
	
	/**
	 * Receives the leaf category that was tapped, from this adapter or, through forwarding, from
	 * any nested one.
	 */
	public interface OnCategorySelectListener {
		public void onCategorySelected(CategoryInfo categoryInfo);
	}
	
	public void setOncategorySelectListener(OnCategorySelectListener listener) {
		mCategorySelectListener = listener;
	}
}
