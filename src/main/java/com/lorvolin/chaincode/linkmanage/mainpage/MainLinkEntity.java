/*
 * Holds one linked book's card data for the main page and can be stored in the model cache.
 * createKey builds a cache key from the class name and an id. reloadFromCachedModel copies every
 * field from another MainLinkEntity into this one.
 */
package com.lorvolin.chaincode.linkmanage.mainpage;

import com.lorvolin.chaincode.cache.CachedModel;
import com.lorvolin.chaincode.cache.ModelCache;

import java.util.ArrayList;
import java.util.List;

/*
 * 关联维护的书籍信息
 */
public class MainLinkEntity extends CachedModel {
    public String bookId ;
    public String bookName ;
    public String bookIcon ;
    public String lastTimeIndexPager ;//最后一次关联时的页码
    public String lastTimeIndexName;//最后一次关联时的名称
    public int codeSize ;//水印标签数量
    public int resourceSize ;//拥有资源数量
    public int bookStatus ;//书籍状态：1可用，2、3下架
    public boolean isShell ;//是否是空壳本。true:空壳本
    public int indexSourceSize ;//已关联的资源数据
    /**
     * Starts as an empty list, so the type-icon loop in LinkMainFragment has nothing to add until
     * data arrives.
     */
    public List<Integer> mResourceType = new ArrayList<>(); //资源类型

    /**
     * For id "42" the key is "com.lorvolin.chaincode.linkmanage.mainpage.MainLinkEntity_42".
     */
    @Override
    public String createKey(String id) {
        return MainLinkEntity.class.getName() + "_" + id;
    }

    @Override
    public boolean reloadFromCachedModel(ModelCache modelCache, CachedModel newModel) {
        // The cast requires newModel to be a MainLinkEntity; any other CachedModel throws
        // ClassCastException.
        MainLinkEntity bookEntity = (MainLinkEntity)newModel;
        bookStatus = bookEntity.bookStatus ;
        bookId = bookEntity.bookId ;
        bookIcon = bookEntity.bookIcon;
        bookName = bookEntity.bookName ;
        codeSize = bookEntity.codeSize ;
        resourceSize = bookEntity.resourceSize ;
        // The list reference is shared, not copied, so later changes through either entity affect
        // both.
        mResourceType = bookEntity.mResourceType ;
        lastTimeIndexPager = bookEntity.lastTimeIndexPager ;
        lastTimeIndexName = bookEntity.lastTimeIndexName ;
        isShell = bookEntity.isShell ;
        indexSourceSize = bookEntity.indexSourceSize ;
        return false;
    }
}
