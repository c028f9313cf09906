/*
 * Single check whether the named file is already downloaded.
 */
package com.lorvolin.chaincode.download;

public interface QueryFileStatus {
    boolean fileIsDownLoad(String fileName);
}
