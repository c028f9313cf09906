package com.lorvolin.chaincode.widgets.normal;

/**
 * 设置icon 的接口
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at <code>index</code> in the adapter.
     */
    int getIconResId(int index);

    /**
     * Page count, paired with getIconResId.
     */
    int getCount();
}
