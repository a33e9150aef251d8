package com.zalvivio.cooperation;

import carpool.backend.CarpoolServer;

import java.io.IOException;

/**
 * The backend stand-in for tests: one server per test run, on the port that the build reserved
 * (carpool.port), which is also where the app's carpool.server setting points.
 */
public final class TestServer {
    private static CarpoolServer server;

    private TestServer() {
    }

    /** Starts the server unless it already runs (another Robolectric sandbox may have started it). */
    public static synchronized void ensure() {
        if (server != null) {
            return;
        }
        try {
            server = CarpoolServer.start(Integer.getInteger("carpool.port"));
        } catch (IOException alreadyRunning) {
            // bound by the server of another sandbox in this run
        }
    }
}
