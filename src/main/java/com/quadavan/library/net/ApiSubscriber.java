package com.quadavan.library.net;

import com.quadavan.library.net.response.BaseResponseSubscriber;

/**
 * A subscriber to a BaseResponse request: subclasses handle onNext, a failed request shows the
 * error toast of BaseResponseSubscriber.
 */
public abstract class ApiSubscriber<T> extends BaseResponseSubscriber<T> {
}
