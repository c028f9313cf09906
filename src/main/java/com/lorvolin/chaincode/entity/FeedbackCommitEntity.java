package com.lorvolin.chaincode.entity;

/**
 * Answer of the feedback upload: status 0 means the feedback was taken.
 */
public class FeedbackCommitEntity {

    public int status;
}
