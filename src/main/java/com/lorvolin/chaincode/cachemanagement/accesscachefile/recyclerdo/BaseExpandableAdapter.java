package com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a flat list of models in which a parent ({@link ExpandableListItem})
 * is followed by its children while it is expanded. Subclasses map a model to a view type and a
 * view type to a row ({@link AbstractAdapterItem}); expanding inserts the children after the
 * parent, collapsing removes them.
 */
public abstract class BaseExpandableAdapter extends RecyclerView.Adapter<BaseAdapterItem> {

    protected List<Object> mDataList;
    private AdapterItemUtil mItemUtil = new AdapterItemUtil();
    /**
     * The type object behind each int view type handed to RecyclerView.
     */
    private SparseArray<Object> mItemTypes = new SparseArray<Object>();
    private ExpandCollapseListener mExpandCollapseListener;

    /**
     * The list is used as it is, not copied: the owner changes it and calls notifyDataSetChanged.
     */
    public BaseExpandableAdapter(List<Object> data) {
        this.mDataList = data;
    }

    /**
     * The row for a view type returned by {@link #getItemViewType(Object)}.
     */
    public abstract AbstractAdapterItem<Object> getItemView(Object type);

    /**
     * The view type of a model; models with equal types share rows.
     */
    public abstract Object getItemViewType(Object t);

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemViewType(mDataList.get(position));
        int intType = mItemUtil.getIntType(type);
        mItemTypes.put(intType, type);
        return intType;
    }

    @Override
    public BaseAdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseAdapterItem(parent.getContext(), parent, getItemView(mItemTypes.get(viewType)));
    }

    @Override
    public void onBindViewHolder(BaseAdapterItem holder, int position) {
        AbstractAdapterItem<Object> item = holder.getItem();
        if (item instanceof AbstractExpandableAdapterItem) {
            ((AbstractExpandableAdapterItem) item).setAdapter(this);
        }
        item.onUpdateViews(mDataList.get(position), position, "");
    }

    public void setExpandCollapseListener(ExpandCollapseListener expandCollapseListener) {
        this.mExpandCollapseListener = expandCollapseListener;
    }

    /**
     * Inserts the parent's children after it and marks it expanded.
     *
     * @return the parent's position, or -1 when it is not in the list
     */
    int expandItem(ExpandableListItem parent) {
        int position = mDataList.indexOf(parent);
        if (position == -1) {
            return -1;
        }
        parent.setExpanded(true);
        List<AccessChildEntity> children = parent.getChildItemList();
        if (children != null && children.size() > 0) {
            mDataList.addAll(position + 1, children);
            notifyItemRangeInserted(position + 1, children.size());
        }
        if (mExpandCollapseListener != null) {
            mExpandCollapseListener.onListItemExpanded(position);
        }
        return position;
    }

    /**
     * Removes the parent's children that follow it and marks it collapsed.
     *
     * @return the parent's position, or -1 when it is not in the list
     */
    int collapseItem(ExpandableListItem parent) {
        int position = mDataList.indexOf(parent);
        if (position == -1) {
            return -1;
        }
        parent.setExpanded(false);
        List<AccessChildEntity> children = parent.getChildItemList();
        int removed = 0;
        if (children != null) {
            // Only the run of the parent's own children right after it is taken out.
            while (removed < children.size() && position + 1 < mDataList.size()
                    && mDataList.get(position + 1) == children.get(removed)) {
                mDataList.remove(position + 1);
                removed++;
            }
        }
        if (removed > 0) {
            notifyItemRangeRemoved(position + 1, removed);
        }
        if (mExpandCollapseListener != null) {
            mExpandCollapseListener.onListItemCollapsed(position);
        }
        return position;
    }

    public interface ExpandCollapseListener {
        void onListItemExpanded(int position);

        void onListItemCollapsed(int position);
    }
}
