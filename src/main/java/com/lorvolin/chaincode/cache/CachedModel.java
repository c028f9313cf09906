package com.lorvolin.chaincode.cache;

import java.io.Serializable;

/**
 * A model that can be kept in the ModelCache. It is stored serialized; when it is read back, a new
 * instance of the same class is made and reloadFromCachedModel copies into it what the subclass
 * chooses to keep from the stored copy.
 */
public abstract class CachedModel implements Serializable {

    /**
     * The key under which a model with this id is kept.
     */
    public abstract String createKey(String id);

    /**
     * Copies the state of the stored copy cachedModel (an instance of the same class) into this
     * object.
     */
    public abstract boolean reloadFromCachedModel(ModelCache modelCache, CachedModel cachedModel);
}
