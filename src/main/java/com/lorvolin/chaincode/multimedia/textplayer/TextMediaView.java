/*
 * TextView subclass that keeps the Context passed to either constructor; its private init method
 * has an empty body and is never called.
 */
package com.lorvolin.chaincode.multimedia.textplayer;

import android.content.Context;
import android.util.AttributeSet;

public class TextMediaView extends android.support.v7.widget.AppCompatTextView {

    private Context mContext;

    public TextMediaView(Context context) {
        super(context);
        this.mContext = context;
    }

    public TextMediaView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.mContext = context;
    }



    private void init(){

    }



}
