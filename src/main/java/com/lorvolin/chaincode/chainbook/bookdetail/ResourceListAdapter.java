/*
 * Feeds an AdapterView one row per source entry of a book's detail. Each row shows the entry's
 * display number, name, page number, resource count and a paid marker. Rows are inflated once and
 * then recycled through a ViewHolder kept in the view tag, so getView only looks up child views
 * for new rows. The constructor keeps the same list reference it receives, so later changes to
 * that list appear after notifyDataSetChanged.
 */
package com.lorvolin.chaincode.chainbook.bookdetail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.chainbook.BookDetailEntity;
import com.lorvolin.chaincode.utils.AppUtils;

import java.util.List;

/**
 * 资源列表适配器
 */

public class ResourceListAdapter extends BaseAdapter {

    private List<BookDetailEntity.DataBean.SourceListBean> mSourceList ;
    private LayoutInflater mInflater;
    public ResourceListAdapter(List<BookDetailEntity.DataBean.SourceListBean> mSourceList, Context mContext){
        this.mSourceList =mSourceList ;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Requires a non-null list, since its size is read directly.
        return mSourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids do not stay with an entry if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder ;
        if (convertView == null){
            // With a null parent, the row's root layout parameters from XML are not resolved
            // against the list.
            convertView = mInflater.inflate(R.layout.main_link_item_layout,null);
            mViewHolder = new ViewHolder() ;
            mViewHolder.mNumber = (TextView)convertView.findViewById(R.id.link_text);
            mViewHolder.linkName = (TextView)convertView.findViewById(R.id.link_name);
            mViewHolder.typeImg = (ImageView)convertView.findViewById(R.id.type_img);
            mViewHolder.mResourceSize = (TextView)convertView.findViewById(R.id.resource_size);
            mViewHolder.mPagerSize = (TextView) convertView.findViewById(R.id.code_size);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder =(ViewHolder)convertView.getTag() ;
        }

        BookDetailEntity.DataBean.SourceListBean mSourceListBean = mSourceList.get(position) ;
        int resourceCount = mSourceListBean.getResourceCount() ;
        int mPageSize = mSourceListBean.getBookPageNo() ;

        // The page number gets a "P" prefix before formatting. For example, page 12 becomes "P12"
        // in the resource_pager string.
        mViewHolder.mPagerSize.setText(String.format(ContextHolder.getContext().getResources().getString(R.string.resource_pager),"P"+mPageSize));
        mViewHolder.mResourceSize.setText(String.format(ContextHolder.getContext().getResources().getString(R.string.main_resource_size),resourceCount));
        // When an entry has no fragment text, the name falls back to one that AppUtils derives
        // from the source identifier.
        if(TextUtils.isEmpty(mSourceListBean.getSourceFragment()))
            mViewHolder.linkName.setText(AppUtils.applyCheckCodeWithSourceIndentifer(mSourceListBean.getSourceIdentifier()));
        else
            mViewHolder.linkName.setText(mSourceListBean.getSourceFragment());


        mViewHolder.mNumber.setText(mSourceListBean.getShowSourceNo());
        // The marker shows only for entries that are both not free and paid. Visibility is set in
        // both branches because a recycled row still carries the previous row's state.
        if (!mSourceListBean.isFree() && mSourceListBean.isPay()) {
            mViewHolder.typeImg.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.typeImg.setVisibility(View.GONE);
        }

        return convertView;
    }


    private static class ViewHolder{
        TextView mNumber ;
        TextView linkName;
        ImageView typeImg ;
        TextView mResourceSize ;
        TextView mPagerSize ;

    }
}
