/*
 * Holds references to a row's text views, looked up once by id when the holder is created, so
 * binding a recycled row does no further view searches.
 */
package com.lorvolin.chaincode.roomtask;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorvolin.chaincode.R;

public class AnimalHolder extends RecyclerView.ViewHolder {

    public TextView uid;
    public TextView sname;
    public TextView place;
    public TextView country;
    public TextView food;

    public AnimalHolder(View itemView) {
        super(itemView);
        uid = itemView.findViewById(R.id.tv_uid);
        sname = itemView.findViewById(R.id.tv_sname);
        place = itemView.findViewById(R.id.tv_place);
        country = itemView.findViewById(R.id.tv_country);
        food = itemView.findViewById(R.id.tv_food);
    }
}
