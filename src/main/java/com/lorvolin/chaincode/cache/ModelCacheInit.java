package com.lorvolin.chaincode.cache;

import com.lorvolin.chaincode.base.ContextHolder;

/**
 * Gives every presenter the one ModelCache of the app. The Application calls initCache() at start;
 * the cache lives in the "model" folder of the app's cache directory (DiskLruCache.getDiskCacheDir),
 * which the "clear cache" item of the Mine screen empties.
 */
public class ModelCacheInit {

    private static ModelCache modelCache;

    public void initCache() {
        getModelCache();
    }

    public ModelCache getModelCache() {
        synchronized (ModelCacheInit.class) {
            if (modelCache == null) {
                modelCache = new ModelCache(DiskLruCache.getDiskCacheDir(ContextHolder.getContext(), "model"));
            }
            return modelCache;
        }
    }
}
