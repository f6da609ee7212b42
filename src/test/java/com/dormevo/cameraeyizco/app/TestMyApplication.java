/*
 * Lets Robolectric start the real application for tests, keeping all of MyApplication except
 * onTerminate.
 */
package com.dormevo.cameraeyizco.app;

/**
 * The app under the test host. Robolectric calls onTerminate after every test, and the app's
 * onTerminate ends the process (System.exit), which would end the test JVM: the host skips it.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onTerminate() {
    }
}
