/*
 * Filter options laid out as an expandable list of groups and children. When brand_array is
 * present it becomes group 0, labelled "品牌", and every attribute set moves down one group. The
 * count, name and lookup methods all apply this same offset. Children are BrandAttribute or
 * Attribute objects, and getChildName tells them apart with instanceof.
 */
package com.caltevel.haiyuehui.model;

import java.util.List;

/**
 * 筛选属性
 */
public class AttributeSets {


    public List<AttributeSet> attr_array;
    public List<BrandAttribute> brand_array;

    public class AttributeSet {
        public String name;
        public List<Attribute> value;
    }

    public class Attribute {
        public int attr_value_id;
        public int attr_id;
        public String attr_value_name;
    }

    public class BrandAttribute {
        public int brand_id;
        public String brand_name;
    }

    /**
     * Example: 3 attribute sets plus a non-null brand list gives 4 groups; with brand_array null
     * it gives 3. A non-null but empty brand list still adds a group.
     */
    public int getGroupCount() {
        return (attr_array == null ? 0 : attr_array.size()) + (brand_array == null ? 0 : 1);
    }

    /**
     * With brands present, group 0 counts the brands; any other group is an AttributeSet whose
     * null value list counts as 0 children.
     */
    public int getChildCount(int groupPosition) {
        int count = 0;
        if (groupPosition == 0 && brand_array != null) {
            count = brand_array.size();
        } else {
            // Group 0 with brands never reaches this cast, since for that group getGroup returns
            // the brand list itself.
            AttributeSet set = (AttributeSet) getGroup(groupPosition);
            count = set.value == null ? 0 : set.value.size();
        }
        return count;
    }

    public String getGroupName(int groupPosition) {
        String name = "";
        if (groupPosition == 0 && brand_array != null) {
            name = "品牌";
        } else {
            AttributeSet set = (AttributeSet) getGroup(groupPosition);
            name = set == null ? "" : set.name;
        }
        return name;
    }

    /**
     * Returns "" for any child that is neither type, null included.
     */
    public String getChildName(int groupPosition, int childPosition) {
        Object object = getChild(groupPosition, childPosition);
        String name = "";
        if (object instanceof BrandAttribute) {
            name = ((BrandAttribute) object).brand_name;
        } else if (object instanceof Attribute) {
            name = ((Attribute) object).attr_value_name;
        }
        return name;
    }

    public Object getGroup(int groupPosition) {
        if (brand_array != null) {
            // With brands, group 2 maps to attr_array.get(1), and group 0 returns the whole brand
            // list rather than one item.
            return groupPosition == 0 ? brand_array : attr_array.get(groupPosition - 1);
        } else {
            return attr_array.get(groupPosition);
        }
    }

    public Object getChild(int groupPosition, int childPosition) {
        Object object = null;
        if (brand_array != null) {
            if (groupPosition == 0) {
                object = brand_array.get(childPosition);
            } else {
                // Same shift by one as in getGroup.
                AttributeSet set = attr_array.get(groupPosition - 1);
                object = set.value.get(childPosition);
            }
        } else {
            AttributeSet set = attr_array.get(groupPosition);
            object = set.value.get(childPosition);
        }
        return object;
    }

}
