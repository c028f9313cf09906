/*
 * Carries a result code, a result message and one SourceBean as data, readable through public
 * fields or accessors.
 */
package com.lorvolin.chaincode.entity;

public class SourceInfoEntity {
    public String resultCode;
    public String resultMsg;


    public MultiTargetEntity.DataBean.SourceBean getData() {
        return data;
    }

    public void setData(MultiTargetEntity.DataBean.SourceBean data) {
        this.data = data;
    }

    public MultiTargetEntity.DataBean.SourceBean data;
}
