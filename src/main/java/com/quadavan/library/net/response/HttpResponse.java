package com.quadavan.library.net.response;

/**
 * The envelope with a payload: code and msg as in BaseResponse, the answer itself in data.
 */
public class HttpResponse<T> extends BaseResponse {

    public T data;
}
