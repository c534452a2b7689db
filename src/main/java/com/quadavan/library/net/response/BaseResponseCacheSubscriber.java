package com.quadavan.library.net.response;

/**
 * A BaseResponseDataSubscriber for a cached request: onDataResponse may run twice, first with the
 * stored answer and then with the fresh one.
 */
public abstract class BaseResponseCacheSubscriber<T> extends BaseResponseDataSubscriber<T> {
}
