/*
 * Contract for a helper that sizes a list with an optional header and binds its header and body
 * rows.
 */
package com.lorvolin.chaincode.find.headeview;

import android.support.v7.widget.RecyclerView;

import com.lorvolin.chaincode.find.FindNewEntity;

public  interface  IHoderView {
     int getContentSize(int count);
     void setBodyContent(RecyclerView.ViewHolder u, FindNewEntity entity);
     boolean setHeadContent(RecyclerView.ViewHolder u);
}
