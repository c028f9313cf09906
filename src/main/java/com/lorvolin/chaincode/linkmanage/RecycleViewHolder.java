/*
 * Holds the goods row of the main link list: a CommonRecycleView in which setData lays out the
 * given goods links as a three-column grid through a LinkGoodsAdapter with its scan view enabled.
 */
package com.lorvolin.chaincode.linkmanage;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.widgets.normal.CommonRecycleView;

import java.util.List;

public class RecycleViewHolder extends RecyclerView.ViewHolder {
    CommonRecycleView recyclerView;
    public RecycleViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.recycle_head);
    }

    public void setData(Context context,List<LinkGoodsEntity.DataBean.LinkInfoListBean> list){
        // A new adapter is built on every bind, and it receives the caller's list object itself,
        // not a copy.
        LinkGoodsAdapter adapter = new LinkGoodsAdapter(context,list,null,false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,3);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter.setNeedShowScanView(true);
        recyclerView.setAdapter(adapter);
    }
}
