/*
 * Holds one row of the catalog list and can be restored from a model cache. createKey builds this
 * type's cache key from a model key. reloadFromCachedModel copies the listed fields from a cached
 * instance into this one. Most fields are package-private and are read directly by the adapter in
 * the same package.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import com.lorvolin.chaincode.cache.CachedModel;
import com.lorvolin.chaincode.cache.ModelCache;

import java.util.List;

public class CatalogAdapterEntity extends CachedModel {
    String sourceNumber;//隔开标志0
    String sourceMessage;//标题
    int itemResourceSize = 0;
    String sourceIdentifier;//资源码
    String prefixCode;
    String bookPageNumber;//页码
    boolean isHighlight = false; //是否高亮
    int serviceDataContent;
    int resourceContent;
    String chapterTitleMessage;//对应时title msg
    boolean isWholeBookBuy = false;
    public boolean isFirstOrSencondRes = false;//表示此条是否为下面播放 或者阅读的条目
    boolean isTitle;
    String article;//当前章
    String chapter;//当前章的标题
    String titleMessage;//小标题:是若干个标题的集合

    public boolean isFree;
    boolean isSell;
    String showArticleAndChapter;
    public boolean bookIsBuyed;
    /**
     * Picks the adapter's row kind: 0 for a header, 1 for a catalog entry, 2 for a section title.
     */
    public int catelogtitletype;

    public List<Integer> resourceType;//资源类型 1.文本 2.image 3music 4video 5.H5 6.object
    public String bookIcon;
    public String bookName;

    @Override
    public String createKey(String modelKey) {
        // For example, model key 42 becomes the cache key CatalogAdapterEntity_42.
        return "CatalogAdapterEntity_" + modelKey;
    }

    @Override
    public boolean reloadFromCachedModel(ModelCache cache, CachedModel model) {
        // The cast requires the cached model to be a CatalogAdapterEntity. Only the fields
        // assigned here are restored, and lists such as resourceType end up shared by reference
        // with the cached instance.
        isSell = ((CatalogAdapterEntity) model).isSell;
        chapterTitleMessage = ((CatalogAdapterEntity) model).chapterTitleMessage;
        sourceMessage = ((CatalogAdapterEntity) model).sourceMessage;
        sourceIdentifier = ((CatalogAdapterEntity) model).sourceIdentifier;
        sourceNumber = ((CatalogAdapterEntity) model).sourceNumber;
        prefixCode = ((CatalogAdapterEntity) model).prefixCode;
        serviceDataContent = ((CatalogAdapterEntity) model).serviceDataContent;
        resourceContent = ((CatalogAdapterEntity) model).resourceContent;
        isTitle = ((CatalogAdapterEntity) model).isTitle;
        article = ((CatalogAdapterEntity) model).article;
        chapter = ((CatalogAdapterEntity) model).chapter;
        titleMessage = ((CatalogAdapterEntity) model).titleMessage;
        showArticleAndChapter = ((CatalogAdapterEntity) model).showArticleAndChapter;
        bookIcon = ((CatalogAdapterEntity) model).bookIcon;
        bookName = ((CatalogAdapterEntity) model).bookName;
        resourceType = ((CatalogAdapterEntity) model).resourceType;
        catelogtitletype = ((CatalogAdapterEntity) model).catelogtitletype;
        bookPageNumber = ((CatalogAdapterEntity) model).bookPageNumber;
        itemResourceSize = ((CatalogAdapterEntity) model).itemResourceSize;
        isFree = ((CatalogAdapterEntity) model).isFree;
        isFirstOrSencondRes = ((CatalogAdapterEntity) model).isFirstOrSencondRes;

        return false;
    }
}
