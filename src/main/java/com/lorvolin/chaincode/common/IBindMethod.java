/*
 * Divides screen setup into four hooks: parameters, views, listeners and data. Nothing here
 * enforces an order among them.
 */
package com.lorvolin.chaincode.common;

public interface IBindMethod {
    /**
     * 绑定参数
     */
    void bindParams();

    /**
     * 绑定View
     */
    void bindViews();

    /**
     * 绑定监听器
     */
    void bindListeners();

    /**
     * 绑定数据
     */
    void bindDatas();
}
