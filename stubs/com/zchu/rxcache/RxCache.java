// Stand-in for the unserved RxCache library: caches the answers of rx Observables by key, in memory
// and as Java-serialized files under one directory.
package com.zchu.rxcache;

import com.zchu.rxcache.strategy.CacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class RxCache {

    private final File dir;
    private final Map<String, Object> memory = new HashMap<>();

    public RxCache(File dir) {
        this.dir = dir;
    }

    /**
     * Transformer for compose(): every answer of the request is stored under key, and the strategy
     * decides when the stored answer is served.
     */
    public <T> Observable.Transformer<T, T> transformer(final String key, final CacheStrategy strategy) {
        // Emits the values themselves, where the RxCache library's transformer wraps each answer
        // in a CacheResult that also tells whether it came from the cache or from the request.
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> source) {
                final Observable<T> remote = source.doOnNext(new Action1<T>() {
                    @Override
                    public void call(T value) {
                        put(key, value);
                    }
                });
                if (strategy.getMode() == CacheStrategy.CACHE_THEN_REMOTE) {
                    return Observable.defer(new Func0<Observable<T>>() {
                        @Override
                        public Observable<T> call() {
                            T cached = RxCache.this.<T>get(key);
                            if (cached == null) {
                                return remote;
                            }
                            // The cached copy is already shown, so a failed refresh is not an error.
                            return Observable.just(cached).concatWith(remote.onErrorResumeNext(Observable.<T>empty()));
                        }
                    });
                }
                return remote.onErrorResumeNext(new Func1<Throwable, Observable<T>>() {
                    @Override
                    public Observable<T> call(Throwable error) {
                        T cached = RxCache.this.<T>get(key);
                        return cached == null ? Observable.<T>error(error) : Observable.just(cached);
                    }
                });
            }
        };
    }

    /**
     * Drops every entry, in memory and on disk.
     */
    public void clear() {
        synchronized (memory) {
            memory.clear();
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    private void put(String key, Object value) {
        if (value == null) {
            return;
        }
        synchronized (memory) {
            memory.put(key, value);
            if (!(value instanceof Serializable)) {
                return;
            }
            ObjectOutputStream out = null;
            try {
                dir.mkdirs();
                out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
                out.writeObject(value);
            } catch (Exception e) {
                fileOf(key).delete();
            } finally {
                close(out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T get(String key) {
        synchronized (memory) {
            Object value = memory.get(key);
            File file = fileOf(key);
            if (value == null && file.isFile()) {
                ObjectInputStream in = null;
                try {
                    in = new ObjectInputStream(new FileInputStream(file));
                    value = in.readObject();
                    memory.put(key, value);
                } catch (Exception e) {
                    file.delete();
                } finally {
                    close(in);
                }
            }
            return (T) value;
        }
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(dir, name.toString());
        } catch (Exception e) {
            return new File(dir, String.valueOf(key.hashCode()));
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
