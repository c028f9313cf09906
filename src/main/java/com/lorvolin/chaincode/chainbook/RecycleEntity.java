/*
 * Describes one publication entry, with public fields that RecycleAdapter reads directly and a
 * cache hook inherited from CachedModel. createKey supplies the cache key, and
 * reloadFromCachedModel overwrites this object's fields from a cached copy.
 */
package com.lorvolin.chaincode.chainbook;

import com.lorvolin.chaincode.cache.CachedModel;
import com.lorvolin.chaincode.cache.ModelCache;

import java.util.List;

public class RecycleEntity extends CachedModel {

    /**
     * RecycleAdapter matches these against publicationType to pick the identifier label; any other
     * value falls back to the book label.
     */
    public static final int TYPE_BOOK = 1;
    public static final int TYPE_PERIODICAL = 2;
    public static final int TYPE_NEWSPAPER = 3;
    public static final int TYPE_VIDEO = 4;

    public String goodsName;
    public int goodsId;
    public String serviceCode;
    public String prefixCode;
    public String versionCode = "1";
    public String suffixCodeCount;
    public String goodsImage;
    public Object isliFlag;
    public String edition;
    public String author;
    public String shopId;
    public int publicationType = TYPE_BOOK;
    public String publicationIdentifier;
    public String publisher;
    public String accessSize;
    public String publishMessage;

    /**
     * -1 means no highlight; otherwise RecycleAdapter colors the title between these indexes.
     * reloadFromCachedModel leaves both unchanged.
     */
    public int book_BeginIndex = -1;
    public int book_EndIndex = -1;

    public List<ChainBookEntity.DataBean.ListBean.PlatformGoodsURLSBean> mShopList;

    @Override
    public String createKey(String key) {
        // Builds the key from the class's toString, "class " plus its full name, and does not use
        // key, so every RecycleEntity produces the same key.
        return RecycleEntity.class + "_";
    }

    @Override
    public boolean reloadFromCachedModel(ModelCache modelCache, CachedModel model) {

        // Casts without a check, so model must be a RecycleEntity. mShopList is assigned by
        // reference, so both objects share one list afterwards.
        goodsName = ((RecycleEntity) model).goodsName;
        goodsId = ((RecycleEntity) model).goodsId;
        serviceCode = ((RecycleEntity) model).serviceCode;
        prefixCode = ((RecycleEntity) model).prefixCode;
        versionCode = ((RecycleEntity) model).versionCode;
        suffixCodeCount = ((RecycleEntity) model).suffixCodeCount;
        goodsImage = ((RecycleEntity) model).goodsImage;
        isliFlag = ((RecycleEntity) model).isliFlag;
        edition = ((RecycleEntity) model).edition;
        author = ((RecycleEntity) model).author;
        shopId = ((RecycleEntity) model).shopId;
        publicationType = ((RecycleEntity) model).publicationType;
        publicationIdentifier = ((RecycleEntity) model).publicationIdentifier;
        publisher = ((RecycleEntity) model).publisher;
        accessSize = ((RecycleEntity) model).accessSize;
        mShopList = ((RecycleEntity) model).mShopList;
        publishMessage = ((RecycleEntity) model).publishMessage;
        return false;

    }

}
