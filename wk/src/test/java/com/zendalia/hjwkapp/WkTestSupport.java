package com.zendalia.hjwkapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test support for the wk app: one stub server per test class loader, with the app's hosts
 * (util.ApiUrls) pointed at it.
 */
public final class WkTestSupport {

    private static StubServer server;

    private WkTestSupport() {
    }

    /**
     * Starts the stub server on first use and points "wk.data.host" and "wk.passport.host" at it.
     * Call it before anything loads util.ApiUrls, e.g. first thing in a @Before method.
     */
    public static synchronized StubServer server() throws IOException {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("wk.data.host", server.baseUrl());
            System.setProperty("wk.passport.host", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
