package com.lorvolin.chaincode.chainbook;

import android.view.View;

import java.util.List;

/**
 * The pager over a list of views of {@link com.lorvolin.chaincode.linkmanage.mainpage.ViewPagerAdapter},
 * with a title per page for the TabLayout it is set up with.
 */
public class ViewPagerAdapter extends com.lorvolin.chaincode.linkmanage.mainpage.ViewPagerAdapter {

    private List<String> mTitles;

    /**
     * titles.get(i) is the tab title of viewList.get(i).
     */
    public ViewPagerAdapter(List<View> viewList, List<String> titles) {
        super(viewList);
        this.mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
