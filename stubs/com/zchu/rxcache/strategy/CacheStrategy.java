// Stand-in for the unserved RxCache library's strategy factory: firstRemote() and cacheAndRemote()
// name how RxCache.transformer(key, strategy) mixes the cache with the request.
package com.zchu.rxcache.strategy;

public final class CacheStrategy {

    /** Ask the server first; serve the cached answer only when the request fails. */
    public static final int REMOTE_FIRST = 0;
    /** Serve the cached answer at once, then the server's answer. */
    public static final int CACHE_THEN_REMOTE = 1;

    private final int mode;

    private CacheStrategy(int mode) {
        this.mode = mode;
    }

    /**
     * Remote first, cache as fallback: for paged lists, where a second answer for the same page
     * would add its items twice.
     */
    public static CacheStrategy firstRemote() {
        return new CacheStrategy(REMOTE_FIRST);
    }

    /**
     * Cache, then remote: for lists that are replaced as a whole, so the cached copy shows at once.
     */
    public static CacheStrategy cacheAndRemote() {
        return new CacheStrategy(CACHE_THEN_REMOTE);
    }

    public int getMode() {
        return mode;
    }
}
