package com.quadavan.fhvideo;

import com.facebook.soloader.SoLoader;

import org.robolectric.shadows.ShadowStatFs;

import de.greenrobot.event.EventBus;

/**
 * The application Robolectric runs in the tests (it takes "Test" + the manifest's application
 * class when one stands on the test class path). It does the host's part only: the backend
 * stand-in runs and the app is pointed at it, SoLoader loads no native libraries, which a JVM
 * has none of, and the disk reports free space (4 GiB), which downloads check first. Each test
 * gets a new application; the bus outlives it.
 */
public class TestFhvideoApplication extends FhvideoApplication {

    @Override
    public void onCreate() {
        // One application per process: the previous test's one stops hearing the bus.
        if (instance != null && EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().unregister(instance);
        }
        AppTestSupport.startBackend();
        SoLoader.setInTestMode();
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        super.onCreate();
    }
}
