package com.lorvolin.chaincode;

/**
 * Base of every contract's Presenter: start() is called when the view is ready for data.
 */
public interface BasePresenter {

    void start();

}
