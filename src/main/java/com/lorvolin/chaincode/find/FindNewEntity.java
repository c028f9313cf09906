/*
 * Holds one row of the find screen's book list in public fields. As a CachedModel it can be saved
 * inside a CachedList by FindPresenter and refilled from a cached copy.
 */
package com.lorvolin.chaincode.find;

import com.lorvolin.chaincode.cache.CachedModel;
import com.lorvolin.chaincode.cache.ModelCache;

public class FindNewEntity extends CachedModel {
    public String bookIcon;
    public int bookId;
    public String bookName;
    public String bottomText;
    public String codeSize;
    public String isbnCode;
    public String leftTitle;
    public String resourceSize;
    public int tableType;
    public String timeDay;
    public String timeMoth;

    @Override
    public boolean reloadFromCachedModel(ModelCache cache, CachedModel model) {
        this.bookId = ((FindNewEntity) model).bookId;
        this.tableType = ((FindNewEntity) model).tableType;
        this.leftTitle = ((FindNewEntity) model).leftTitle;
        this.bookIcon = ((FindNewEntity) model).bookIcon;
        this.bookName = ((FindNewEntity) model).bookName;
        this.codeSize = ((FindNewEntity) model).codeSize;
        this.resourceSize = ((FindNewEntity) model).resourceSize;
        this.isbnCode = ((FindNewEntity) model).isbnCode;
        this.bottomText = ((FindNewEntity) model).bottomText;
        this.timeDay = ((FindNewEntity) model).timeDay;
        this.timeMoth = ((FindNewEntity) model).timeMoth;
        return false;
    }

    @Override
    public String createKey(String key) {
        // For key "7" the key is "com.lorvolin.chaincode.find.FindNewEntity_7".
        return FindNewEntity.class.getName() + "_" + key;
    }
}
