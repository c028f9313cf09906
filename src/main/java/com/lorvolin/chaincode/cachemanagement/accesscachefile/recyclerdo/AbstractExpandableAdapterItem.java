package com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo;

/**
 * Row of a {@link BaseExpandableAdapter}. It remembers the model it shows; when that model is an
 * {@link ExpandableListItem}, doExpandOrUnexpand opens or closes its children in the list and
 * onExpansionToggled tells the row which way it went.
 */
public abstract class AbstractExpandableAdapterItem extends AbstractAdapterItem<Object> {

    private BaseExpandableAdapter mAdapter;
    private Object mModel;

    void setAdapter(BaseExpandableAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * Subclasses call this first from their own onUpdateViews, so the row knows its model.
     */
    @Override
    public void onUpdateViews(Object model, int position, String tags) {
        mModel = model;
    }

    /**
     * @param expanded true when the children were just opened, false when they were closed
     * @param position the row's position in the list
     */
    public abstract void onExpansionToggled(boolean expanded, int position);

    /**
     * Opens the children of the shown model if they are closed, closes them if they are open.
     * Rows whose model has no children do nothing.
     */
    protected void doExpandOrUnexpand() {
        if (mAdapter == null || !(mModel instanceof ExpandableListItem)) {
            return;
        }
        ExpandableListItem item = (ExpandableListItem) mModel;
        boolean expand = !item.isExpanded();
        int position = expand ? mAdapter.expandItem(item) : mAdapter.collapseItem(item);
        if (position != -1) {
            onExpansionToggled(expand, position);
        }
    }
}
