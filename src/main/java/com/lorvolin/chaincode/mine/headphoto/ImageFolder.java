/*
 * Serializable pair of a folder name and the ImageFile entries it holds; the list starts empty
 * rather than null until setList replaces it.
 */
package com.lorvolin.chaincode.mine.headphoto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageFolder implements Serializable {

    private String name;
    private List<ImageFile> list = new ArrayList<>();

    public List<ImageFile> getList() {

        return list;
    }

    public String getName() {
        return name;
    }

    public void setList(List<ImageFile> list) {

        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
