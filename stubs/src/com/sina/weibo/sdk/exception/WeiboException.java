package com.sina.weibo.sdk.exception;

/*
 * Stand-in for the Sina Weibo SDK's WeiboException (pre-4.x API; not served): the error handed to
 * WeiboAuthListener.onWeiboException.
 */
public class WeiboException extends RuntimeException {

    public WeiboException() {
    }

    public WeiboException(String message) {
        super(message);
    }
}
