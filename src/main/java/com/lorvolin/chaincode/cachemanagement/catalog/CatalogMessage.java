/*
 * A serializable set of public request fields for one catalog query; loadCatalogData reads them
 * and strips hyphens from prefixCode in place.
 */
package com.lorvolin.chaincode.cachemanagement.catalog;

import java.io.Serializable;

/**
     * 实现序列化
     */
    public class CatalogMessage implements Serializable {
        //图书的编码
        public String prefixCode;
        //图书的版本Id
        public String versonCode;
        //子栏包编码
        public String serviceCode;
        public String article;
        public String chapter;
        public String sourceIdentifier;
        public String titleMessage;
    }
