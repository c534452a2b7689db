package com.quadavan.fhvideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.user.UserSessionManager;
import com.quadavan.fhvideo.user.provider.UserInfo;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.stub.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import rx.observers.TestSubscriber;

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
        System.setProperty("fhvideo.platformApiBase", backend.platformApiBase());
        return backend;
    }

    /** Signs in as a guest the way the app's first start does, and waits for the session. */
    public static void signInAsGuest() {
        UserSessionManager.guestLogin(RuntimeEnvironment.getApplication());
        await(() -> !"0".equals(BaseApplication.uid) && !BaseApplication.token.isEmpty());
    }

    /** Signs in as a new user of a sign-in platform, through the app's own third-party sign-in. */
    public static void signInAsNewUser() {
        Map<String, String> third = new HashMap<>();
        third.put("thirdType", "2");
        third.put("thirdUid", UUID.randomUUID().toString());
        third.put("nick", "tester");
        UserSessionManager.loginWithThirdParty(RuntimeEnvironment.getApplication(), third);
        await(() -> UserSession.isLogin(RuntimeEnvironment.getApplication()));
    }

    /** Starts the app from the launcher and waits for the first start's guest session. */
    public static MainActivity openMain() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        await(() -> UserSession.hasAccount(RuntimeEnvironment.getApplication()));
        return main;
    }

    /** Starts the screen, set up and resumed. */
    public static <T extends Activity> T startActivity(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Starts the screen that the given one (or the application) last asked to start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startedFrom(Activity from) {
        Intent intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                : shadowOf(from).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The user as the backend stand-in answers getUserInfo. */
    public static UserInfo serverUser(long uid) {
        TestSubscriber<HttpResponse<UserInfo>> answer = new TestSubscriber<>();
        ApiFactory.getInstance(RuntimeEnvironment.getApplication()).getApi().getUserInfo(uid).subscribe(answer);
        await(() -> !answer.getOnNextEvents().isEmpty() || !answer.getOnErrorEvents().isEmpty());
        answer.assertNoErrors();
        return answer.getOnNextEvents().get(0).data;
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
