package com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Plain row holder of a {@link BaseRecyclerAdapter}.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
