/*
 * Category tree built on demand from CategoryTable: each node wraps one CategoryInfo, and
 * buildTree adds children and recurses into them depth first. addNode keeps each parent link in
 * step with the children list.
 */
package com.caltevel.haiyuehui.model;

import com.caltevel.haiyuehui.model.tables.CategoryTable;
import com.caltevel.haiyuehui.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryTreeNode {
    public CategoryInfo me;
    public CategoryTreeNode parent;
    public List<CategoryTreeNode> children;

    public CategoryTreeNode(CategoryInfo data) {
        children = new ArrayList<CategoryTreeNode>();
        this.me = data;
    }

    /**
     * Each child costs one getListByParentId query on its gc_id; recursion stops wherever that
     * query comes back empty.
     */
    public void buildTree(List<CategoryInfo> childrenData) {
        for (int i = 0; i < childrenData.size(); i++) {
            CategoryInfo c = childrenData.get(i);
            CategoryTreeNode node = new CategoryTreeNode(c);
            this.addNode(node);
            List<CategoryInfo> nodeChildren = CategoryTable.getInstance().getListByParentId(c.getGc_id());
            if (!AppUtil.isEmpty(nodeChildren)) {
                node.buildTree(nodeChildren);
            }
        }

    }

    public void addNode(CategoryTreeNode node) {
        node.parent = this;
        children.add(node);
    }

    public int getChildCount() {
        return children.size();
    }

    public CategoryTreeNode getNode(int index) {
        return children.get(index);
    }

    /**
     * Returns the data of the child at index, not this node's own data.
     */
    public CategoryInfo getCategory( int index) {
        return children.get(index).me;
    }
}
