/*
 * Callback receiving queried download records, tagged with one of these query-type codes.
 */
package com.lorvolin.chaincode.download;

import java.util.List;

public interface QueryDownLoadSize<T> {
    int QEURYDOWNING = 1;
    int QUERYDOWN = 2;
    int QEURYBOOK = 3;
    int QEURYBOOKFORBOOKID = 4;
    int QUERYALLDATAFORBOOKID = 5;

    public void getDownLoadDataForFileStatus(List<T> datas, int queryType);
}
