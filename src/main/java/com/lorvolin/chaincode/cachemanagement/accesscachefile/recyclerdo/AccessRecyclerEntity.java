/*
 * Parent group row for the expandable cache list, holding its child resource entries and an
 * expanded flag exposed through ExpandableListItem.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo;

import java.util.List;

public class AccessRecyclerEntity implements ExpandableListItem {
    public List<AccessChildEntity> mDepartments;
    /**
     * Groups start collapsed until setExpanded(true) is called.
     */
    public boolean mExpanded = false;
    public int itemIndex;
    public String titleChapter;
    public int childTag;
    public String parentAccessName;//当前父目录名称
    public String parentNumber;//一级目录的计数
    public boolean isIndexOpenExpand;//是否默认展开一级目录

    public AccessRecyclerEntity() {
    }

    @Override
    public List<AccessChildEntity> getChildItemList() {
        // Returns the field itself, so it is null until mDepartments is assigned.
        return mDepartments;
    }

    @Override
    public boolean isExpanded() {
        return mExpanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

}
