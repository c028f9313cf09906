/*
 * Binds a section header row of the main link list: a title, a count line and two divider views,
 * all looked up once in the constructor. setPublisheData hides both dividers and shows the goods
 * title; setSourceData sets only the title and count and leaves divider visibility to the caller.
 * Both fill the shared all format string with the entity's link count, read through
 * ContextHolder's context.
 */
package com.lorvolin.chaincode.linkmanage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.linkmanage.entity.LinkGoodsEntity;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;

public class TitleViewHolder extends RecyclerView.ViewHolder{
    public View lineImg,topImg;
    public TextView numText,titleName;
    public View rootView;
    public TitleViewHolder(View itemView) {
        super(itemView);
        lineImg = itemView.findViewById(R.id.line);
        topImg = itemView.findViewById(R.id.top_img);
        numText = itemView.findViewById(R.id.link_num);
        titleName = itemView.findViewById(R.id.link_type);
        this.rootView= itemView;
    }

    public void setPublisheData(LinkGoodsEntity publishEntity) {
        topImg.setVisibility(View.GONE);
        lineImg.setVisibility(View.GONE);
        titleName.setText(R.string.link_publish);
        String all = ContextHolder.getContext().getString(R.string.all);
        numText.setText(String.format(all,publishEntity.getData().getLinkCount()));
    }
    /**
     * Unlike setPublisheData, this leaves topImg and lineImg as they were, so a recycled holder
     * keeps its previous divider state.
     */
    public void setSourceData(LinkSourceEntity sourceEntity) {
        titleName.setText(R.string.link_resource);
        String all = ContextHolder.getContext().getString(R.string.all);
        numText.setText(String.format(all,sourceEntity.getData().getLinkCount()));
    }
}
