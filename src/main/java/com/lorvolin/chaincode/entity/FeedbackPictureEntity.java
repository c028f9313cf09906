package com.lorvolin.chaincode.entity;

/**
 * One cell of the feedback picture grid: a chosen picture (path) or, with id Integer.MAX_VALUE,
 * the "add picture" cell showing the drawable resId.
 */
public class FeedbackPictureEntity {

    private int id;
    private String path;
    private int resId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
