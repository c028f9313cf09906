/*
 * Callback contract that lets a list of child entries report a download tap, or a row tap with its
 * position, to its host.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo.AccessChildEntity;

public interface ChildOnItemClick {

    public void onChildDownloadClick(AccessChildEntity childEntity);

    public void onChildItemclick(int position, AccessChildEntity entity);
}
