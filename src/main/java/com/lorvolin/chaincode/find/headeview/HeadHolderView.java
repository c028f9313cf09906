/*
 * Holds the list's header row: the banner ViewPager and the container for its page dots.
 * MyRecycleViewHolder.setHeadContent takes both over and fills them.
 */
package com.lorvolin.chaincode.find.headeview;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.lorvolin.chaincode.R;

public class HeadHolderView extends RecyclerView.ViewHolder{
    ViewPager mViewPager;
    LinearLayout headDotContainer;
    public  HeadHolderView(View view){
        super(view);
        mViewPager= (ViewPager) view.findViewById(R.id.binner_icon_page_view);
        headDotContainer= (LinearLayout) view.findViewById(R.id.navigation_point);
    }
}
