/*
 * Shows a list of DownInfo items in a RecyclerView. Each row inflates the item layout into a
 * DownHolder, and binding a row passes the DownInfo at that position to the holder, which then
 * shows that item's progress and state.
 */
package com.lorvolin.chaincode.download;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvolin.chaincode.R;

import java.util.List;

public class DownAdapter extends RecyclerView.Adapter<DownHolder> {

    private Context context;
    /**
     * The list is held by reference, so the item count and binding always read its current
     * contents.
     */
    List<DownInfo> datas;

    public DownAdapter(Context context, List<DownInfo> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(DownHolder holder, int position) {
        holder.setData(datas.get(position));
    }

    @Override
    public DownHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_holder, null);
        return new DownHolder(view);
    }
}
