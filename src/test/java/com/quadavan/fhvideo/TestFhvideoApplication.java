package com.quadavan.fhvideo;

import com.facebook.soloader.SoLoader;

/**
 * The application Robolectric runs in the tests (it takes "Test" + the manifest's application
 * class when one stands on the test class path). It does the host's part only: the backend
 * stand-in runs and the app is pointed at it, and SoLoader loads no native libraries, which a
 * JVM has none of.
 */
public class TestFhvideoApplication extends FhvideoApplication {

    @Override
    public void onCreate() {
        AppTestSupport.startBackend();
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
