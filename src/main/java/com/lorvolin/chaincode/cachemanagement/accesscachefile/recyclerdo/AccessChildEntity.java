/*
 * Describes one resource in the cache list: its ids, download address and state, sizes, progress,
 * and the book and target it belongs to. Instances compare equal by resId alone, all share one
 * cache key from createKey, and reloadFromCachedModel refreshes a subset of fields from another
 * cached instance.
 */
package com.lorvolin.chaincode.cachemanagement.accesscachefile.recyclerdo;

import com.lorvolin.chaincode.cache.CachedModel;
import com.lorvolin.chaincode.cache.ModelCache;
import com.lorvolin.chaincode.download.DownState;
import com.lorvolin.chaincode.entity.MultiTargetEntity;

import java.io.Serializable;

public class AccessChildEntity extends CachedModel implements Serializable {

    public String isliCode = "";
    /** "-1" marks a resource whose download failed. */
    public String isbyErrot;
    public String resId = "";
    public String userId = "";
    public String fileDownLoadUrl="";
    public int fileType=0;
    public String bookId = "";
    public String version = "";
    public int versionCode = 0;
    public String versionName = "";
    public String strategyType = "";
    public String targetIdentifier = "";
    public String targetName = "";
    public double totalPrice = 0;

    public String titleChapter;
    public boolean indexisCanClick = false;
    public boolean isCheckEd;
    public int sourceId;
    public String sourceName = "";
    public boolean isFree;
    public boolean segment;
    public String updatetime;
    public int filePosition = 0;
    public String poster;
    public String resourceSuffix;
    public String bookName;
    public String bookImage;
    public String fileSavePath;
    public long fileSize;
    public long loadSize;
    /**
     * New entries start in the stopped download state until download code sets another.
     */
    public int fileDownLoadState = DownState.STOP.getState();
    public String fileName;
    public String shopId;
    public String price;
    public int progerss;
    public MultiTargetEntity.DataBean.SourceBean sourceBean;
    public int childTag;
    public String sourceTitleNumber;//资源封包id
    public String showTextSize = "0";

    public boolean isTitleView;

    public String showTextAllfileSize;

    /**
     * Resource counts for the target and the book, kept private behind the accessors below and
     * copied by reloadFromCachedModel.
     */
    private int targetResourceCount;
    private int bookResourceCount;
    public String chaperMessage;
    public int sourceCount;
    public int second;
    public double benefitPrice;
    public boolean isBenefit;
    public int bookPageNo;
    public String bookAuthor;
    //下载进度
    public long downSize = 0;

    @Override
    public String createKey(String obj) {
        // The argument is ignored, so every instance gets the same key: this class's full name
        // followed by an underscore.
        String cacheName = AccessChildEntity.class.getName() + "_";
        return cacheName;
    }

    @Override
    public boolean equals(Object anObject) {
        // 先用String中的方法判断.
        if (anObject != null && anObject instanceof AccessChildEntity) {
            AccessChildEntity anotherString = (AccessChildEntity) anObject;
            if (this.resId.equals(anotherString.resId)) {
                return true;
            }
        }
        return false;
    }

    public int getBookResourceCount() {
        return bookResourceCount;
    }

    public int getTargetResourceCount() {
        return targetResourceCount;
    }

    public void setTargetResourceCount(int i) {
        targetResourceCount = i;
    }

    public void setBookResourceCount(int i) {
        bookResourceCount = i;
    }

    public int newResourceId;
    //更新javabean

    @Override
    public boolean reloadFromCachedModel(ModelCache cache, CachedModel dst) {
        // dst must be an AccessChildEntity or the cast throws ClassCastException. Fields not
        // copied here, such as bookId, version, versionCode, sourceId, isCheckEd, downSize and
        // newResourceId, keep this object's own values.
        targetIdentifier = ((AccessChildEntity) dst).targetIdentifier;
        resourceSuffix = ((AccessChildEntity) dst).resourceSuffix;
        fileType = ((AccessChildEntity) dst).fileType;
        isliCode = ((AccessChildEntity) dst).isliCode;
        resId = ((AccessChildEntity) dst).resId;
        userId = ((AccessChildEntity) dst).userId;
        fileDownLoadUrl = ((AccessChildEntity) dst).fileDownLoadUrl;
        titleChapter=((AccessChildEntity) dst).titleChapter;
        indexisCanClick=((AccessChildEntity) dst).indexisCanClick;
        isFree=((AccessChildEntity) dst).isFree;
        segment=((AccessChildEntity) dst).segment;
        poster=((AccessChildEntity) dst).poster;
        bookName=((AccessChildEntity) dst).bookName;
        bookImage=((AccessChildEntity) dst).bookImage;
        fileSavePath=((AccessChildEntity) dst).fileSavePath;
        fileSize=((AccessChildEntity) dst).fileSize;
        loadSize=((AccessChildEntity) dst).loadSize;
        // Download state, sizes and progress come from dst, so a reload replaces any progress held
        // in this object.
        fileDownLoadState=((AccessChildEntity) dst).fileDownLoadState;
        fileName=((AccessChildEntity) dst).fileName;
        shopId = ((AccessChildEntity) dst).shopId;
        price = ((AccessChildEntity) dst).price;
        progerss = ((AccessChildEntity) dst).progerss;
        showTextAllfileSize=((AccessChildEntity) dst).showTextAllfileSize;
        targetResourceCount=((AccessChildEntity) dst).targetResourceCount;
        bookResourceCount=((AccessChildEntity) dst).bookResourceCount;

        // Chapter text, benefit price, title-row flag, source name and source number are refreshed
        // too; isBenefit is not.
        chaperMessage = ((AccessChildEntity) dst).chaperMessage;
        benefitPrice=((AccessChildEntity) dst).benefitPrice;
        isTitleView=((AccessChildEntity) dst).isTitleView;
        sourceName=((AccessChildEntity) dst).sourceName;
        sourceTitleNumber=((AccessChildEntity) dst).sourceTitleNumber;

        // The result is false whatever was copied.
        return false;
    }
}
