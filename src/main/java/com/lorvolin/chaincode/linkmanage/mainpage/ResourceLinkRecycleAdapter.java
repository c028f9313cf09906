/*
 * RecyclerView adapter that shows one row per resource link from a list shared with the caller.
 * Each row shows the page number, resource count and serial number, plus a name that falls back to
 * a check-coded identifier when no fragment is set. Each bound row stores its position as the item
 * view's tag. The adapter is itself the click listener for every row and passes that position to
 * an optional OnItemClickListener. Check marks appear only while ResourceListActivity.ISEDITMODLE
 * is set.
 */
package com.lorvolin.chaincode.linkmanage.mainpage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolin.chaincode.R;
import com.lorvolin.chaincode.base.ContextHolder;
import com.lorvolin.chaincode.linkmanage.entity.LinkSourceEntity;
import com.lorvolin.chaincode.utils.AppUtils;

import java.util.List;

public class ResourceLinkRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater mInflater;
    /**
     * The list object given to the constructor, held without copying, so removeData also changes
     * the caller's list.
     */
    private List<LinkSourceEntity.DataBean.LinkInfoListBean> mLinkDataList;

    public ResourceLinkRecycleAdapter(Context context ,List<LinkSourceEntity.DataBean.LinkInfoListBean> data){
        mInflater = LayoutInflater.from(context);
        mLinkDataList = data;
    }

    @Override
    public int getItemCount() {
        return mLinkDataList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.main_link_item_layout,parent,false);
        // The adapter is the listener for every row, and the row is identified by its tag.
        itemView.setOnClickListener(this);
        return new ResourceLinkRecycleAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinkSourceEntity.DataBean.LinkInfoListBean item = mLinkDataList.get(position);
        int pages = item.getResourceCount();
        // Shown with a P prefix inside the resource_pager format string, e.g. 7 becomes "P7".
        int linkSize = item.getBookPageNo();
        ((ViewHolder)holder).mPagerSize.setText(String.format(ContextHolder.getContext().getResources().getString(R.string.resource_pager),"P" + linkSize));
        ((ViewHolder)holder).mResourceSize.setText(String.format(ContextHolder.getContext().getResources().getString(R.string.main_resource_size),pages));
        ((ViewHolder)holder).mNumber.setText(""+item.getsourceNo());

        // Rows without a fragment show the source identifier passed through
        // AppUtils.applyCheckCodeWithSourceIndentifer.
        if(TextUtils.isEmpty(item.getSourceFragment())){
            ((ViewHolder)holder).linkName.setText(AppUtils.applyCheckCodeWithSourceIndentifer(item.getSourceIdentifier()));
        }else{
            ((ViewHolder)holder).linkName.setText(item.getSourceFragment());
        }
        ViewHolder viewHolder = ((ViewHolder)holder);
        // ISEDITMODLE is read on each bind, so rows already on screen change only after they are
        // bound again.
        if (ResourceListActivity.ISEDITMODLE){
            viewHolder.checkImg.setVisibility(View.VISIBLE);
            viewHolder.checkImg.setSelected(item.isSelect);
        }else {
            viewHolder.checkImg.setVisibility(View.GONE);
        }
        // The type icon marks items that are not free and have isPay set.
        if (!item.isFree() && item.isPay()){
            viewHolder. typeImg.setVisibility(View.VISIBLE);
        }else {
            viewHolder.typeImg.setVisibility(View.GONE);
        }
        // Read back in onClick; it is set again on each bind, so a recycled view reports its
        // current position.
        holder.itemView.setTag(position);
    }

    /**
     * removeAll matches elements by equals; a full refresh follows because the removed positions
     * are not tracked.
     */
    void removeData(List<LinkSourceEntity.DataBean.LinkInfoListBean> data){
        mLinkDataList.removeAll(data);
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if(mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(v,(Integer)v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder{

        TextView mNumber;
        TextView linkName;
        TextView mPagerSize;
        TextView mResourceSize;
        View mLines;
        ImageView typeImg;
        ImageView checkImg;

        ViewHolder(View itemView) {
            super(itemView);
            checkImg = (ImageView) itemView.findViewById(R.id.check_img);
            mNumber = (TextView) itemView.findViewById(R.id.link_text);
            linkName = (TextView)itemView.findViewById(R.id.link_name);
            typeImg = (ImageView)itemView.findViewById(R.id.type_img);
            mResourceSize = (TextView) itemView.findViewById(R.id.resource_size);
            mPagerSize = (TextView)itemView.findViewById(R.id.code_size);
            mLines = itemView.findViewById(R.id.lines);
        }
    }
}
