package com.lorvolin.chaincode;

/**
 * Base of every contract's View; the presenter hands itself to its view through setPresenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

}
