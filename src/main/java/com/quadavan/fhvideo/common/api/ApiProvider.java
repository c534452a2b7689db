/*
 * Holds the ApiService and RxCache built for one base URL; the cache is created over the given
 * directory when the provider is built.
 */
package com.quadavan.fhvideo.common.api;

import com.zchu.rxcache.RxCache;

import java.io.File;

/**
 * The server calls (ApiService) with the response cache that goes with them.
 */
public class ApiProvider {

    private final String baseUrl;
    private final ApiService service;
    private final RxCache cache;

    ApiProvider(String baseUrl, ApiService service, File cacheDir) {
        this.baseUrl = baseUrl;
        this.service = service;
        this.cache = new RxCache(cacheDir);
    }

    /**
     * Package-private; ApiFactory compares it with the current base URL to decide whether to
     * rebuild.
     */
    String getBaseUrl() {
        return baseUrl;
    }

    public ApiService getService() {
        return service;
    }

    public RxCache getCache() {
        return cache;
    }
}
