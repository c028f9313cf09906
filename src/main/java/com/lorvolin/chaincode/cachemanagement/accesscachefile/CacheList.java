/*
 * Holds one process-wide list of file id strings. getCacheList creates the holder on first call,
 * getListData creates the list lazily, and cleanList discards it.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile;

import java.util.ArrayList;
import java.util.List;

public class CacheList {
    public List<String> mFileId;

    private static CacheList mCacheList = null;

    private CacheList() {
    }

    public static CacheList getCacheList() {
        if (mCacheList == null) {
            mCacheList = new CacheList();
        }
        return mCacheList;
    }

    /**
     * Clears and then drops the list. The next getListData returns a fresh empty list, while
     * anyone holding the old reference sees it emptied.
     */
    public void cleanList() {
        if (mFileId != null) {
            mFileId.clear();
        }
        mFileId = null;
    }

    public List<String> getListData() {
        if (mFileId == null) {
            mFileId = new ArrayList<>();
        }
        return mFileId;
    }


}
