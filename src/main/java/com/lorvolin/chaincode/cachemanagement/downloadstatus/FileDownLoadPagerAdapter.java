/*
 * Serves a fixed list of prebuilt views as ViewPager pages, with one upper-cased tab title per
 * label; the page count comes from the label array, so views must hold at least that many entries.
 */
package com.lorvolin.chaincode.cachemanagement.downloadstatus;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.ArrayList;

public class FileDownLoadPagerAdapter extends PagerAdapter {
    private ArrayList<View> views;
    private final String[] TAB_LABLE;

    public FileDownLoadPagerAdapter(ArrayList<View> views, String[] tab_lable) {
        TAB_LABLE = tab_lable;
        this.views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public int getCount() {
//        返回选项卡的总个数
        return TAB_LABLE.length;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public CharSequence getPageTitle(int position) {
//        返回每个展示对应的title
        return TAB_LABLE[position % TAB_LABLE.length].toUpperCase();
    }

    @Override
    public Object instantiateItem(View container, int position) {

        ((ViewPager) container).addView(views.get(position));
        // Returns the view itself as the page key, which lets isViewFromObject compare by
        // identity.
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
