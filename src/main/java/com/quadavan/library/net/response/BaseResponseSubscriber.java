/*
 * Gives Rx subscribers a shared error handler that turns a Throwable into a user toast and, in
 * debug builds, logs it.
 */
package com.quadavan.library.net.response;

import android.text.TextUtils;
import android.util.Log;

import com.quadavan.library.BaseApplication;
import com.quadavan.library.util.NetworkUtils;
import com.quadavan.library.util.ToastUtil;

import java.io.IOException;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class BaseResponseSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        handle(e);
    }

    public static void handle(Throwable e) {
        if (e != null) {
            String msg = "";
            // A missing network takes priority over the exception type. Otherwise IOException and
            // HttpException get fixed messages, e.g. HTTP 500 puts 500 in the text, and other
            // errors use getMessage, falling back to a generic text when it is empty.
            if(!NetworkUtils.isNetworkAvailable()){
                msg = "网络连接不上，请检查网络设置";
            }else{
                msg = e.getMessage();
                if(e instanceof  IOException){
                    msg = "网络超时";
                }else if(e instanceof HttpException){
                    msg = "连接服务器出错：" + ((HttpException)e).code() + ", 请稍候重试";
                }
                if(TextUtils.isEmpty(msg)){
                    msg = "网络连接错误";
                }
            }
            ToastUtil.show(msg);
        }
        if(BaseApplication.isDebug){
            Log.e("okhttp", "error", e);
        }
    }
}
