/*
 * Builds and caches the process-wide ApiProvider: a Retrofit ApiService over OkHttp, plus an
 * RxCache in the rxcache folder of the app's cache directory. getInstance rebuilds both whenever
 * FhvideoApplication.baseUrl differs from the cached provider's URL. Every request passes through
 * SessionInterceptor, which appends the current uid and token. Every Observable is subscribed on
 * the io scheduler and delivered on the main thread.
 */
package com.quadavan.fhvideo.common.api;

import android.content.Context;
import android.text.TextUtils;

import com.quadavan.fhvideo.FhvideoApplication;
import com.quadavan.library.BaseApplication;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Hands out the one ApiProvider of the process, built on FhvideoApplication.baseUrl. A new
 * provider is built when the base URL has changed since the last one.
 */
public class ApiFactory {

    private static ApiProvider provider;

    public static synchronized ApiProvider getInstance(Context context) {
        String baseUrl = FhvideoApplication.baseUrl;
        // Comparing with the cached URL makes a changed base URL take effect on the next call. The
        // old provider is dropped, and the new RxCache opens the same folder.
        if (provider == null || !provider.getBaseUrl().equals(baseUrl)) {
            // Falls back to the given context when getApplicationContext returns null; only its
            // cache directory is used.
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            provider = new ApiProvider(baseUrl, build(baseUrl), new File(app.getCacheDir(), "rxcache"));
        }
        return provider;
    }

    private static ApiService build(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new SessionInterceptor())
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(new MainThreadCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /** Adds the session the server needs (uid and token of BaseApplication) as query parameters. */
    static class SessionInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl.Builder url = request.url().newBuilder();
            // The values are read on every request, not when the client is built, so a change to
            // uid or token applies to the next call. With uid "42" and token "t", a call to
            // getUserInfo goes to baseUrl plus getUserInfo?uid=42&token=t. An empty value adds no
            // parameter.
            if (!TextUtils.isEmpty(BaseApplication.uid)) {
                url.addQueryParameter("uid", BaseApplication.uid);
            }
            if (!TextUtils.isEmpty(BaseApplication.token)) {
                url.addQueryParameter("token", BaseApplication.token);
            }
            return chain.proceed(request.newBuilder().url(url.build()).build());
        }
    }

    /**
     * Calls run on the io scheduler and answer on the main thread, since the callers subscribe
     * directly and touch views in their subscribers.
     */
    static class MainThreadCallAdapterFactory extends CallAdapter.Factory {
        /**
         * createWithScheduler makes each call subscribe on the io scheduler, so requests do not
         * run on the subscribing thread.
         */
        private final RxJavaCallAdapterFactory delegate = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Object> adapter = (CallAdapter<Object, Object>) delegate.get(returnType, annotations, retrofit);
            // The delegate returns null for return types it does not handle. Passing that null on
            // lets Retrofit try the next adapter factory.
            if (adapter == null) {
                return null;
            }
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    // The cast holds for ApiService, whose methods all return Observable.
                    // observeOn then moves every notification to the main thread.
                    return ((Observable<?>) adapter.adapt(call)).observeOn(AndroidSchedulers.mainThread());
                }
            };
        }
    }
}
