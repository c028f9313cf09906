/*
 * Base for API modules: a subclass names a Retrofit interface as its type argument, and
 * construction creates that service.
 */
package com.lorvolin.chaincode.net;

import java.lang.reflect.ParameterizedType;

public abstract class ModuleBase<T> {
    private T service;

    public ModuleBase() {
        buildService();
    }

    private void buildService() {
        // Reads the type argument of the direct subclass, for example Api in class M extends
        // ModuleBase<Api>; any other shape fails the cast.
        Class<T> clazz = (Class<T>) ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        service = RetrofitManager.getInstance().getRetrofit().create(clazz);
    }

    public  T getService() {
        return service;
    }

}
