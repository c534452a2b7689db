package com.quadavan.fhvideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.api.ApiService;
import com.quadavan.fhvideo.user.SocialController;
import com.quadavan.fhvideo.user.UserSessionManager;
import com.quadavan.fhvideo.user.prefs.UserPreferences;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.stub.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * What the tests share: one backend stand-in for the JVM, and waiting for answers that come back
 * on other threads.
 */
public final class AppTestSupport {

    public static BackendServer backend;

    private static final List<ActivityController<?>> screens = new ArrayList<>();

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
     * Signs in with a QQ account named name the way the login screen hands one on (the stand-in
     * keeps one user per account), waits for the session and returns the user's id.
     */
    public static long signIn(final String name) {
        final Context context = RuntimeEnvironment.getApplication();
        Map<String, String> account = new HashMap<>();
        account.put("thirdType", "qq");
        account.put("thirdUid", name);
        account.put("nick", name);
        UserSessionManager.loginWithThirdParty(context, account);
        await(() -> UserSession.isLogin(context) && name.equals(new UserPreferences(context).nickname().get()));
        return UserSession.getUid(context);
    }

    /** Starts screen with intent (null for none) through its whole start-up. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Closes the screens start opened, so that they and their fragments leave the event bus the
     * next test still uses.
     */
    public static void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        screens.clear();
    }

    /** The app's server calls, with the current session. */
    public static ApiService api() {
        return ApiFactory.getInstance(RuntimeEnvironment.getApplication()).getApi();
    }

    /** Waits for the answer to call, which arrives on the main thread, and returns its data. */
    public static <T> T data(Observable<HttpResponse<T>> call) {
        final TestSubscriber<HttpResponse<T>> answer = new TestSubscriber<>();
        call.subscribe(answer);
        await(() -> !answer.getOnNextEvents().isEmpty() || !answer.getOnErrorEvents().isEmpty());
        answer.assertNoErrors();
        HttpResponse<T> response = answer.getOnNextEvents().get(0);
        if (response.code != 0) {
            fail(response.msg);
        }
        return response.data;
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
