/*
 * Checks how UserSessionManager stores and clears a login and how UserSession reads it back. A
 * helper builds an AuthGuestResponse with a token and a user whose guest flag is 0 for a full
 * account or 1 for a visitor. Each test saves a state and then reads the uid, hasAccount and
 * isLogin through the Robolectric application context. One test also sends a reply that has no
 * user or token to handleLogin. It checks the posted LoginEvent, the globals on BaseApplication
 * and the web cookie.
 */
package com.quadavan.fhvideo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.CookieManager;

import com.quadavan.fhvideo.user.UserSessionManager;
import com.quadavan.fhvideo.user.event.LoginEvent;
import com.quadavan.fhvideo.user.response.AuthGuestResponse;
import com.quadavan.library.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    /**
     * This is the Robolectric application. It is passed to every UserSession read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // It is stored as BaseApplication.appContext before each test, so code that reads that
        // global works with the same application.
        BaseApplication.appContext = context;
    }

    /**
     * The token is derived from the uid, so uid 1234 gives "token-1234". guest is stored
     * unchanged.
     */
    private static AuthGuestResponse login(long uid, int guest) {
        AuthGuestResponse response = new AuthGuestResponse();
        response.token = "token-" + uid;
        response.user = new AuthGuestResponse.User();
        response.user.id = uid;
        response.user.guest = guest;
        return response;
    }

    /**
     * With guest 0, the saved uid counts as both an account and a login.
     */
    @Test
    public void loggedInUserIsSeenAsLoggedIn() {
        UserSessionManager.saveLoginState(login(1234L, 0));

        assertEquals(1234L, UserSession.getUid(context));
        assertTrue(UserSession.hasAccount(context));
        assertTrue(UserSession.isLogin(context));
    }

    /**
     * With guest 1, the user has an account but is not logged in.
     */
    @Test
    public void visitorHasAnAccountButIsNotLoggedIn() {
        UserSessionManager.saveLoginState(login(99L, 1));

        assertEquals(99L, UserSession.getUid(context));
        assertTrue(UserSession.hasAccount(context));
        assertFalse(UserSession.isLogin(context));
    }

    /**
     * The first save sets up a visitor with token "token-77". The later reply carries only uid 77,
     * so the token the checks expect can only come from the earlier save.
     */
    @Test
    public void anAnswerWithoutUserOrTokenKeepsAGuestSessionAndItsToken() {
        UserSessionManager.saveLoginState(login(77L, 1));
        AuthGuestResponse answer = new AuthGuestResponse();
        answer.uid = 77L;
        Events events = new Events();
        // The subscriber is registered on the shared default bus. Unregistering it in finally
        // keeps it from catching events in later tests, even if handleLogin throws.
        EventBus.getDefault().register(events);
        try {
            UserSessionManager.handleLogin(answer);
        } finally {
            EventBus.getDefault().unregister(events);
        }

        // The event that handleLogin posted must report a login that is not a full one.
        assertFalse(events.last.isLogin);
        // BaseApplication keeps the uid as a string, so 77L reads back as "77".
        assertEquals("77", BaseApplication.uid);
        assertEquals("token-77", BaseApplication.token);
        assertFalse(UserSession.isLogin(context));
        // web pages get the kept token too
        assertTrue(CookieManager.getInstance().getCookie(".videoportal.example").contains("otoken=token-77"));
    }

    /**
     * EventBus from de.greenrobot finds handlers by the public method name onEvent. This class
     * therefore needs no annotation. last holds only the most recent LoginEvent.
     */
    public static class Events {
        LoginEvent last;

        public void onEvent(LoginEvent event) {
            last = event;
        }
    }

    /**
     * Clearing after a full login resets the uid to 0, and neither check holds any longer.
     */
    @Test
    public void clearedSessionHasNoAccount() {
        UserSessionManager.saveLoginState(login(5L, 0));
        UserSessionManager.clearLoginState();

        assertEquals(0L, UserSession.getUid(context));
        assertFalse(UserSession.hasAccount(context));
        assertFalse(UserSession.isLogin(context));
    }
}
