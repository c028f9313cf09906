/*
 * Maps each distinct object, compared by reference, to an int view type in first-seen order: 0,
 * then 1, and so on.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo;

import android.util.SparseArray;

public class AdapterItemUtil {

    private SparseArray<Object> typeSArr = new SparseArray<Object>();

    public int getIntType(Object object) {
        int index = typeSArr.indexOfValue(object);
        if (index == -1) {
            index = typeSArr.size();
            typeSArr.put(index, object);
        }
        return index;
    }
}
