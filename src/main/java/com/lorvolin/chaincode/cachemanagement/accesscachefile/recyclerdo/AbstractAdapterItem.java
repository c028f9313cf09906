/*
 * Template for one RecyclerView row: gives a layout id, binds and sets up views once, then
 * refreshes them for each model and position.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo;

import android.view.View;

public abstract class AbstractAdapterItem<T> {

    public abstract int getLayoutResId();

    public abstract void onBindViews(View itemView);

    public abstract void onSetViews();

    public abstract void onUpdateViews(T model, int position, String tags);

}
