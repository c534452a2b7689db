package com.quadavan.library.net;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The okhttp client of the library's requests, and cancelling them by tag.
 */
public class RequestManager {

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Cancels the queued and running calls whose request carries this tag.
     */
    public static void cancel(Object tag) {
        Dispatcher dispatcher = client.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
