package com.quadavan.fhvideo;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;

import com.facebook.soloader.SoLoader;

import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The application Robolectric runs in the tests (it takes "Test" + the manifest's application
 * class when one stands on the test class path). It does the host's part only: the backend
 * stand-in runs and the app is pointed at it, SoLoader loads no native libraries, which a JVM
 * has none of, and the disk reports free space (4 GiB), which downloads check first. Each test
 * gets a new application.
 */
public class TestFhvideoApplication extends FhvideoApplication {

    @Override
    public void onCreate() {
        // The bus and the push handler live on in the JVM; the screens and the application of
        // earlier tests, gone in a real process, stop hearing it.
        try {
            Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
                if (subscriber instanceof Activity || subscriber instanceof Fragment || subscriber instanceof Application) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppTestSupport.startBackend();
        SoLoader.setInTestMode();
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        super.onCreate();
    }
}
