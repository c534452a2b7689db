/*
 * Measures and empties the internal and external cache directories. getCacheSize adds up file
 * lengths recursively. clear first clears the shared RxCache from ApiFactory, then deletes every
 * entry under each directory and keeps the directories themselves.
 */
package com.quadavan.fhvideo.common.cache;

import android.content.Context;

import com.quadavan.fhvideo.common.api.ApiFactory;

import java.io.File;

/**
 * Size and clearing of the app's cache directories (internal and external), which hold the
 * response cache and the image cache.
 */
public class CacheManager {

    public static long getCacheSize(Context context) {
        long size = 0;
        // getExternalCacheDir can return null, for example when shared storage is not mounted;
        // sizeOf counts a null directory as 0.
        for (File dir : cacheDirs(context)) {
            size += sizeOf(dir);
        }
        return size;
    }

    /** Deletes everything in the cache directories; call it off the main thread. */
    public static void clear(Context context) {
        ApiFactory.getInstance(context).getCache().clear();
        for (File dir : cacheDirs(context)) {
            // listFiles returns null for a missing directory or a read error, so that directory is
            // skipped.
            File[] children = dir != null ? dir.listFiles() : null;
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static File[] cacheDirs(Context context) {
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    /**
     * For example, a folder holding a 10-byte file and a subfolder with a 5-byte file gives 15;
     * directories add nothing themselves.
     */
    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete fails on a non-empty directory. Failed
        // deletes are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
