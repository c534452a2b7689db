package com.quadavan.fhvideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.quadavan.fhvideo.user.SocialController;
import com.quadavan.fhvideo.user.UserSessionManager;
import com.quadavan.library.BaseApplication;
import com.quadavan.stub.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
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
}
