package com.quadavan.fhvideo.video.callback;

/**
 * 各视图回调接口的公共父接口
 */
public interface BaseView {
}
