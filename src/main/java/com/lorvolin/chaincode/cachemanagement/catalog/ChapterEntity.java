/*
 * One row of the chapter list, cacheable through its CachedList base. pressChapterData fills it
 * either as an article header (viewtype 0) or as a chapter row, and CatalogPresenter saves and
 * restores whole lists of it by book name.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import com.lorvolin.chaincode.cache.CachedList;
import com.lorvolin.chaincode.cache.CachedModel;
import com.lorvolin.chaincode.cache.ModelCache;

import java.util.List;

/**
 * Desc: 章节参数
 */

public class ChapterEntity extends CachedList<ChapterEntity> {

    public String article;//篇
    public String chapter;
    /**
     * pressChapterData sets this to 0 for article headers and for the entry made from a (0,0) row,
     * and to 1 for chapter rows.
     */
    public int viewtype = 1;//章节数据的 默认为章节文章
    public String contentName;//章节名称
    public String titleName;//文章名称
    public boolean isFirstData = false;//是否是 文章的第一条数据，默认为false
    public boolean isSelectData = false;//是 选中,或者是取消 改变该属性
    public String bookName;//图书名称
    public String bookIcon;//图书封面路径
    public String showArticleAndChapter;//文章,章节
    public int serviceDataContent;//服务数据
    public int resourceContent;//资源数据
    public boolean indexChapter = false;//是否是， 文章章节的目录
    public List<Integer> resourceType;//资源类型

    @Override
    public String createKey(String itemId) {
        // Every key is the fixed prefix followed by itemId; for example, item 7 gives
        // ChapterEntity_7.
        return "ChapterEntity_" + itemId;
    }

    @Override
    public boolean reloadFromCachedModel(ModelCache modelCache, CachedModel cachedModel) {
        // Copies all fourteen fields from the cached model, which must be a ChapterEntity or the
        // cast throws. resourceType is shared by reference, not copied.
        this.titleName = ((ChapterEntity) cachedModel).titleName;
        this.contentName = ((ChapterEntity) cachedModel).contentName;
        this.viewtype = ((ChapterEntity) cachedModel).viewtype;
        this.isFirstData = ((ChapterEntity) cachedModel).isFirstData;
        this.article = ((ChapterEntity) cachedModel).article;
        this.chapter = ((ChapterEntity) cachedModel).chapter;
        this.isSelectData = ((ChapterEntity) cachedModel).isSelectData;
        this.bookIcon = ((ChapterEntity) cachedModel).bookIcon;
        this.bookName = ((ChapterEntity) cachedModel).bookName;
        this.showArticleAndChapter = ((ChapterEntity) cachedModel).showArticleAndChapter;
        this.serviceDataContent = ((ChapterEntity) cachedModel).serviceDataContent;
        this.resourceContent = ((ChapterEntity) cachedModel).resourceContent;
        this.resourceType = ((ChapterEntity) cachedModel).resourceType;
        this.indexChapter = ((ChapterEntity) cachedModel).indexChapter;
        return false;
    }

}
