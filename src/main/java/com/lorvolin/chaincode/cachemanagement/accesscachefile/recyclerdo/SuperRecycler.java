package com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo;

import android.content.Context;
import android.util.AttributeSet;

import com.lorvolin.chaincode.widgets.normal.CommonRecycleView;

/**
 * The paged RecyclerView of {@link CommonRecycleView} under the name the cache, catalogue and
 * book-market screens use; SuperRecycler.OnBottomCallback is the inherited
 * CommonRecycleView.OnBottomCallback.
 */
public class SuperRecycler extends CommonRecycleView {

    public SuperRecycler(Context context) {
        super(context);
    }

    public SuperRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperRecycler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
