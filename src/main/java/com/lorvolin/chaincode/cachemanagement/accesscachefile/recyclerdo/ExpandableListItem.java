/*
 * Contract for a list group that has child resources and an expanded state.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo;

import java.util.List;

public interface ExpandableListItem {
    List<AccessChildEntity> getChildItemList();

    boolean isExpanded();

    void setExpanded(boolean expanded);
}
