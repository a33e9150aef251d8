package com.zalvivio.cooperation;

import carpool.backend.CarpoolServer;

import java.io.IOException;

/**
 * The backend stand-in for tests: one server per test JVM, on the port that the build reserved
 * (carpool.port), which is also where the app's carpool.server setting points.
 */
public final class TestServer {
    /** JVM-wide mark: each Robolectric sandbox has its own copy of this class's statics. */
    private static final String STARTED = "carpool.test.server.started";
    public static CarpoolServer server;

    private TestServer() {
    }

    /** Starts the server unless this JVM runs it already (a previous test JVM may still hold the port). */
    public static synchronized void ensure() {
        if (server != null || System.getProperty(STARTED) != null) {
            return;
        }
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try {
                server = CarpoolServer.start(Integer.getInteger("carpool.port"));
                System.setProperty(STARTED, "true");
                return;
            } catch (IOException portStillHeld) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("backend port stays in use", portStillHeld);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
