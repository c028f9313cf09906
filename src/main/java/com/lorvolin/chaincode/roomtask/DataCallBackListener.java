/*
 * Callback contract that hands a list of results to a listener.
 */
package com.lorvolin.chaincode.roomtask;

import java.util.List;

public interface DataCallBackListener<T> {

    public void callback(List<T> data);

}
