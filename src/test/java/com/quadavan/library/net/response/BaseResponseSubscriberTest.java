/*
 * Checks the toast text that BaseResponseSubscriber.handle shows for each kind of error. setUp
 * makes the shadow connectivity service report a connected Wi-Fi network before each test.
 * toastFor calls handle, drains the main looper so that any toast posted there is shown, and reads
 * the latest toast. Being offline takes precedence over the error type, an IOException reads as a
 * timeout, an HTTP error shows its status code, and other errors show their own message or a
 * generic text.
 */
package com.quadavan.library.net.response;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.quadavan.library.BaseApplication;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseResponseSubscriberTest {

    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default is online, so only the offline test sees no network.
        setOnline(true);
    }

    private void setOnline(boolean online) {
        // With online false the active network info is null, which is how the offline case is
        // produced.
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private String toastFor(Throwable e) {
        BaseResponseSubscriber.handle(e);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void offlineWinsOverTheError() {
        setOnline(false);
        assertEquals("网络连接不上，请检查网络设置", toastFor(new IOException("reset")));
    }

    @Test
    public void ioExceptionIsTimeout() {
        assertEquals("网络超时", toastFor(new IOException("reset")));
    }

    @Test
    public void httpExceptionShowsTheStatus() {
        // Response.error needs a body, so an empty one with no media type is given; 502 is the
        // code the message must show.
        HttpException e = new HttpException(Response.error(502, ResponseBody.create(null, "")));
        assertEquals("连接服务器出错：502, 请稍候重试", toastFor(e));
    }

    @Test
    public void otherErrorsShowTheirMessageOrAGenericText() {
        assertEquals("boom", toastFor(new IllegalStateException("boom")));
        // An exception without a message falls back to the generic text.
        assertEquals("网络连接错误", toastFor(new IllegalStateException()));
    }
}
