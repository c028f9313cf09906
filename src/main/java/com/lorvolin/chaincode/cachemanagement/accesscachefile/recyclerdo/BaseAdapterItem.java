/*
 * ViewHolder that inflates its row from an AbstractAdapterItem's layout and keeps that item so
 * later updates can reach it.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public class BaseAdapterItem extends RecyclerView.ViewHolder {

    protected AbstractAdapterItem<Object> mItem;

    public BaseAdapterItem(Context context, ViewGroup parent, AbstractAdapterItem<Object> item) {
        super(LayoutInflater.from(context).inflate(item.getLayoutResId(), parent, false));
        this.itemView.setClickable(true);

        mItem = item;
        // Views are bound before onSetViews so setup works on found views; both run once per
        // holder.
        mItem.onBindViews(this.itemView);
        mItem.onSetViews();
    }

    public AbstractAdapterItem<Object> getItem() {
        return mItem;
    }
}
