/*
 * PagerAdapter over a list of ready-made views. When a page is shown, its view is added to the
 * container and returned as the page key. isViewFromObject then matches views by identity, and
 * destroyItem removes the view again. Because getItemPosition returns POSITION_NONE, setViewList
 * can replace the whole set of pages.
 */
package com.lorvolin.chaincode.linkmanage.mainpage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> viewList;

    public ViewPagerAdapter(List<View> viewList){
        this.viewList = viewList;
    }
    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are recreated on every notifyDataSetChanged
        return -2;
    }

    /**
     * Refills the existing list in place, creating it first if null, then notifies the pager so
     * that every page is rebuilt.
     */
    public void setViewList(List<View> setTemp){
        if(viewList != null && viewList.size() > 0){
            viewList.clear();
        }
        if(viewList == null){
            viewList = new ArrayList<>();
        }
        viewList.addAll(setTemp);
        notifyDataSetChanged();
    }

}
