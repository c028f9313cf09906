/*
 * Holds the attached view weakly; subclasses call get() and skip work once it is gone.
 */
package com.lorvolin.chaincode.linkmanage.present;

import java.lang.ref.WeakReference;

public class BasePresenter<T> {
    public WeakReference<T> weakReference;

    public void attecth(T t) {
        weakReference = new WeakReference<>(t);
    }

    public void detecth() {
        weakReference.clear();
    }
}
