/*
 * Contract for models that take a parameter map and report the result asynchronously through a
 * listener.
 */
package com.lorvolin.chaincode.linkmanage.imodel;

import java.util.Map;

public interface IModel {
    void loadData(Map<String, String>params, ILoadListener listener);
    interface ILoadListener<T>{
        void onLoadFinish(T entity);
        void onLoadFail(String msg);
    }
}
