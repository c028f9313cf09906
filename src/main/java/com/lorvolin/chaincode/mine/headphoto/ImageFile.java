package com.lorvolin.chaincode.mine.headphoto;

import java.io.Serializable;

/**
 * One picture of the gallery, by its file path.
 */
public class ImageFile implements Serializable {

    private String path;

    public ImageFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
