package com.quadavan.library.net;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * An okhttp callback that hands the body of a successful response, as text, to handleResponse.
 * A failed status counts as a failure. Callbacks run on okhttp's dispatcher thread.
 */
public abstract class HttpCallback implements Callback {

    private boolean destroyed;

    /**
     * After this, responses that still arrive are dropped.
     */
    public void onDestroy() {
        destroyed = true;
    }

    public abstract void handleResponse(String response) throws Exception;

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        try {
            if (destroyed) {
                return;
            }
            if (!response.isSuccessful()) {
                onFailure(call, new IOException("HTTP " + response.code()));
                return;
            }
            handleResponse(body != null ? body.string() : null);
        } catch (IOException e) {
            onFailure(call, e);
        } catch (Exception e) {
            onFailure(call, new IOException(e));
        } finally {
            response.close();
        }
    }
}
