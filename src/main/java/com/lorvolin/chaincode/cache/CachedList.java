package com.lorvolin.chaincode.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of cached models kept in the ModelCache under one key. save writes the whole list; find
 * reads it back, rebuilding each item through its own reloadFromCachedModel.
 */
public class CachedList<T extends CachedModel> extends CachedModel {

    private String listKey;
    private List<T> list = new ArrayList<>();

    public CachedList() {
    }

    public CachedList(String key) {
        this.listKey = key;
    }

    /**
     * Returns the list saved under key, or null when nothing readable is stored there.
     */
    public static CachedList find(ModelCache modelCache, String key, Class<? extends CachedList> clazz) {
        if (modelCache == null || key == null) {
            return null;
        }
        CachedList cachedList = newInstance(clazz);
        if (cachedList == null) {
            cachedList = new CachedList();
        }
        cachedList.listKey = key;
        CachedModel stored = modelCache.get(cachedList.createKey(key));
        if (!(stored instanceof CachedList)) {
            return null;
        }
        cachedList.reloadFromCachedModel(modelCache, stored);
        return cachedList;
    }

    public List<T> getList() {
        return list;
    }

    public int size() {
        return list.size();
    }

    public void add(T item) {
        list.add(item);
    }

    public void addAll(List<T> items) {
        list.addAll(items);
    }

    /**
     * Writes the list under its key, replacing what was stored there. Returns false when it could
     * not be written.
     */
    public boolean save(ModelCache modelCache) {
        if (modelCache == null || listKey == null) {
            return false;
        }
        return modelCache.put(createKey(listKey), this);
    }

    /**
     * A list is kept under the key it was given.
     */
    @Override
    public String createKey(String id) {
        return id;
    }

    @Override
    public boolean reloadFromCachedModel(ModelCache modelCache, CachedModel cachedModel) {
        list.clear();
        List<T> storedItems = ((CachedList<T>) cachedModel).list;
        if (storedItems == null) {
            return false;
        }
        for (T storedItem : storedItems) {
            if (storedItem == null) {
                continue;
            }
            T item = (T) newInstance(storedItem.getClass());
            if (item == null) {
                list.add(storedItem);
            } else {
                item.reloadFromCachedModel(modelCache, storedItem);
                list.add(item);
            }
        }
        return true;
    }

    private static <M> M newInstance(Class<M> clazz) {
        try {
            java.lang.reflect.Constructor<M> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
