package com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of adapters whose rows are {@link BaseViewHolder}s and whose row clicks are reported
 * with the clicked view and its holder.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, BaseViewHolder viewHolder);
    }
}
