/*
 * Binds purchase records to BuyRecordHolder rows and opens the matching screen when a row is
 * tapped. The list is the activity's own, so counts and positions follow whatever the activity
 * merged before calling notifyDataSetChanged.
 */
package com.lorvolin.chaincode.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.cachemanagement.catalog.ResourceCataLogActivity;
import com.lorvolin.chaincode.multimedia.MultiMediaActivity;
import com.lorvolin.chaincode.utils.ToastUtils;

import java.util.List;

public class BuyRecordAdapter extends RecyclerView.Adapter<BuyRecordHolder> {
    Context context;
    List<BuyRecordEntity.DataBean> recordList;

    public BuyRecordAdapter(Context context, List<BuyRecordEntity.DataBean> recordList) {
        this.context = context;
        this.recordList = recordList;

    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    @Override
    public void onBindViewHolder(BuyRecordHolder holder, int position) {
        holder.setData(recordList.get(position));
    }

    /**
     * The click listener is attached in the payload overload. The super call then reaches the
     * two-argument onBindViewHolder, which fills the row, so both steps run on every bind.
     */
    @Override
    public void onBindViewHolder(BuyRecordHolder holder, final int position, List<Object> payloads) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyRecordEntity.DataBean entity = recordList.get(position);
                int status = entity.getGoodsStatus();
                // Only status BOOKOFFLINE opens a screen. WHOLE rows open the catalog with the
                // prefix, service, shop and goods ids, SINGLE rows open the media screen with the
                // isliCode, and any other buy type does nothing.
                if (BuyRecordEntity.BOOKOFFLINE == status) {
                    if (entity.getOrderBuyType().equals(BuyRecordEntity.WHOLE)) {

                        Intent intent = new Intent(context, ResourceCataLogActivity.class);
                        intent.putExtra("prefixCode", recordList.get(position).getPrefixCode());
                        intent.putExtra("serviceCode", recordList.get(position).getServiceCode());
                        intent.putExtra("showId", recordList.get(position).getShopId());
                        intent.putExtra("bookId", recordList.get(position).getGoodsId());
                        context.startActivity(intent);
                    } else if (entity.getOrderBuyType().equals(BuyRecordEntity.SIGNLE)) {

                        Intent intent = new Intent(context, MultiMediaActivity.class);
                        intent.putExtra("isliCode", recordList.get(position).getIsliCode());
                        context.startActivity(intent);

                    }
                } else if (BuyRecordEntity.BOOKDELETE == status || BuyRecordEntity.BOOKDELETEMAST == status) {
                    ToastUtils.showToast(R.string.goods_deleted_buy);
                } else {
                    ToastUtils.showToast(R.string.goods_not_exist);
                }


            }
        });

        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public BuyRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BuyRecordHolder(LayoutInflater.from(context).inflate(R.layout.buy_record_item_layout, null));
    }
}
