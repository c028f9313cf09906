/*
 * Holds a result code and message along with a data list. The list elements are the resources type
 * nested inside MultiTargetEntity, so resources from either response share one Java type. Fields
 * are public as well as reachable through the accessors.
 */
package com.lorvolin.chaincode.entity;

import java.util.List;

public class MultiResourceEntity {
    public String resultCode;
    public String resultMsg;
    public List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> data;

    public List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> getData() {
        return data;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setData(List<MultiTargetEntity.DataBean.TargetListBean.ResourcesBean> data) {
        this.data = data;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
