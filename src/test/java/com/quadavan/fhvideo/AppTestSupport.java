package com.quadavan.fhvideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.quadavan.fhvideo.comment.db.local.PostJson;
import com.quadavan.fhvideo.common.UserSession;
import com.quadavan.fhvideo.common.api.ApiFactory;
import com.quadavan.fhvideo.common.api.ApiService;
import com.quadavan.fhvideo.main.MainActivity;
import com.quadavan.fhvideo.main.helper.VersionPromptChecker;
import com.quadavan.fhvideo.user.UserSessionManager;
import com.quadavan.fhvideo.user.provider.UserInfo;

import com.quadavan.fhvideo.video.fragment.IndexFragment;
import com.quadavan.library.BaseApplication;
import com.quadavan.library.net.response.HttpResponse;
import com.quadavan.stub.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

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
        System.setProperty("fhvideo.platformApiBase", backend.platformApiBase());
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

    /**
     * Starts the app from the launcher as on any start after the first (the guide already shown)
     * and waits for a session.
     */
    public static MainActivity openMain() {
        guideSeen();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = open(MainActivity.class, launcher);
        await(() -> UserSession.hasAccount(RuntimeEnvironment.getApplication()));
        return main;
    }

    /** Records the intro guide as shown for this version, as the first start does. */
    public static void guideSeen() {
        new VersionPromptChecker().shouldShowPrompt(RuntimeEnvironment.getApplication());
    }

    /** The user as the backend stand-in answers getUserInfo. */
    public static UserInfo serverUser(long uid) {
        return data(api().getUserInfo(uid));
    }

    /** The app's server calls, with the current session. */
    public static ApiService api() {
        return ApiFactory.getInstance(RuntimeEnvironment.getApplication()).getService();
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

    /** Posts a comment on the video as the app's user, through the app's own call; returns its id. */
    public static String commentAsUser(long aid, String text) {
        PostJson post = new PostJson();
        post.uid = Long.parseLong(BaseApplication.uid);
        post.type = 1;
        post.bid = aid;
        post.text = text;
        return data(api().addComment(post.toJson()));
    }

    /** The next activity started of that class, skipping others started before it; null if none. */
    public static Intent nextStarted(Class<?> activity) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !activity.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Another user of the stand-in, signed in apart from the app, who acts on the app user's things. */
    public static final class OtherUser {

        private static final OkHttpClient CLIENT = new OkHttpClient();

        public final long uid;
        public final String nick;
        private final String token;

        /** Signs in a new guest of the given device. */
        public OtherUser(String device) {
            JsonObject session = send(null, "authGuest", "mobileSign", device).getAsJsonObject();
            uid = session.get("uid").getAsLong();
            nick = session.getAsJsonObject("user").get("nick").getAsString();
            token = session.get("token").getAsString();
        }

        /** Calls the stand-in as this user (fields: name, value, ...) and returns the answer's data. */
        public JsonElement call(String method, String... fields) {
            return send(this, method, fields);
        }

        private static JsonElement send(OtherUser user, String method, String... fields) {
            FormBody.Builder form = new FormBody.Builder();
            for (int i = 0; i < fields.length; i += 2) {
                form.add(fields[i], fields[i + 1]);
            }
            String url = backend.baseUrl() + method + (user == null ? "" : "?uid=" + user.uid + "&token=" + user.token);
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
                JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
                if (answer.get("code").getAsInt() != 0) {
                    throw new AssertionError(method + ": " + answer);
                }
                return answer.get("data");
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        /** Opens a push socket bound to this user. */
        public WebSocket push(WebSocketListener listener) {
            WebSocket socket = CLIENT.newWebSocket(new Request.Builder().url(backend.pushUrl()).build(), listener);
            socket.send("{\"type\":\"bind\",\"uid\":\"" + uid + "\",\"token\":\"" + token + "\"}");
            return socket;
        }
    }

    /**
     * Runs the main looper, its clock moving on (FileDownloader hands its callbacks over in timed
     * batches), until the condition holds, for at most ten seconds. Meanwhile FileDownloader's
     * service, once the app asks for it, is started, as a device would.
     */
    public static void awaitDownloads(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            do {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Intent service;
                while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                    if (FileDownloadService.SharedMainProcessService.class.getName().equals(service.getComponent().getClassName())) {
                        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
                    }
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            } while (!condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Builds and runs the activity an intent names, as the system would start it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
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
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        ShowPagerActivity guide = openNext(first.get(), ShowPagerActivity.class);
        // The system destroys a finished activity; so its handlers leave the event bus.
        first.pause().stop().destroy();
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
        guide.findViewById(R.id.bottom).performClick();
        return openNext(guide, MainActivity.class);
    }

    public static IndexFragment indexPage(MainActivity activity) {
        return fragment(activity, IndexFragment.class);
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

    /** Starts the app from its launcher and selects a home tab; returns the tab's fragment. */
    public static <T extends Fragment> T homeTab(int position, Class<T> type) {
        MainActivity main = openMain();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(position).select();
        return fragment(main, type);
    }

    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of the list's rows as laid out now, one list per row. */
    public static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    /** The first row showing the text. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** Runs the main looper, its clock moving on, until the condition holds; fails after 10 s. */
    public static void idleUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in 10 s");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
