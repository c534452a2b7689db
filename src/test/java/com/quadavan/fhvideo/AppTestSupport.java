package com.quadavan.fhvideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;

import com.quadavan.fhvideo.user.SocialController;
import com.quadavan.fhvideo.user.UserSessionManager;
import com.quadavan.library.BaseApplication;
import com.quadavan.stub.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the tests share: one backend stand-in for the JVM, and waiting for answers that come back
 * on other threads.
 */
public final class AppTestSupport {

    public static BackendServer backend;

    private AppTestSupport() {
    }

    /** Starts the stand-in once and points the app's settings at it. */
    public static synchronized BackendServer startBackend() {
        if (backend == null) {
            try {
                backend = BackendServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("fhvideo.baseUrl", backend.baseUrl());
        System.setProperty("fhvideo.pushUrl", backend.pushUrl());
        String base = backend.baseUrl();
        SocialController.platformApiBase = base.substring(0, base.indexOf('/', "http://".length()));
        return backend;
    }

    /** Signs in as a guest the way the app's first start does, and waits for the session. */
    public static void signInAsGuest() {
        UserSessionManager.guestLogin(RuntimeEnvironment.getApplication());
        await(() -> !"0".equals(BaseApplication.uid) && !BaseApplication.token.isEmpty());
    }

    /**
     * Signs in as a new user (not a guest) through the app's third-party sign-in, and waits for
     * the session. Returns the user's id.
     */
    public static long signInAsUser() {
        return signInAsUser("test-" + System.nanoTime());
    }

    /** Signs in as the user of this third-party account, made on its first sign-in. */
    public static long signInAsUser(String account) {
        Map<String, String> params = new HashMap<>();
        params.put("thirdType", "2");
        params.put("thirdUid", account);
        params.put("nick", account);
        final String token = BaseApplication.token;
        UserSessionManager.loginWithThirdParty(RuntimeEnvironment.getApplication(), params);
        await(() -> !TextUtils.isEmpty(BaseApplication.token) && !BaseApplication.token.equals(token));
        return Long.parseLong(BaseApplication.uid);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
