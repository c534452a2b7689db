package com.quadavan.fhvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.user.SocialController;
import com.quadavan.fhvideo.user.UserSessionManager;
import com.quadavan.fhvideo.video.fragment.IndexFragment;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.stub.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * What the tests share: one backend stand-in for the JVM, waiting for answers that come back on
 * other threads, and opening and reading the app's screens as the system and a user would.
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

    /** Waits for a call's answer, which arrives on the main thread, and returns its data. */
    public static <T> T data(Observable<HttpResponse<T>> call) {
        final TestSubscriber<HttpResponse<T>> subscriber = new TestSubscriber<>();
        call.subscribe(subscriber);
        await(() -> !subscriber.getOnNextEvents().isEmpty() || !subscriber.getOnErrorEvents().isEmpty());
        subscriber.assertNoErrors();
        HttpResponse<T> response = subscriber.getOnNextEvents().get(0);
        assertEquals(response.msg, 0, response.code);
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

    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** Builds and runs the activity an intent names, as the system would start it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The next activity the given one started, opened. */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + next);
        }
        return open(type, next);
    }

    /**
     * Starts the app as the launcher does for the first time: MainActivity hands over to the
     * intro guide, whose enter button on its last page opens the home screen, returned here.
     */
    public static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity first = open(MainActivity.class, launcher);
        ShowPagerActivity guide = openNext(first, ShowPagerActivity.class);
        // The system destroys a finished activity; so its handlers leave the event bus.
        started.remove(started.size() - 2).pause().stop().destroy();
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
        guide.findViewById(R.id.bottom).performClick();
        return openNext(guide, MainActivity.class);
    }

    /** Destroys the activities opened here, so none stays on the event bus for the next test. */
    public static void closeAll() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    public static IndexFragment indexPage(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IndexFragment) {
                return (IndexFragment) fragment;
            }
        }
        throw new IllegalStateException("no index page");
    }

    /** The titles of the rows a list shows. */
    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            if (title != null && title.getText().length() > 0) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Every non-empty text shown under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Taps the shown text under root, as a finger would: the click lands on its clickable row. */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
