/*
 * Stand-in for fir.im's crash/upgrade SDK, which can't be had here: it needs fir.im's servers.
 * It only remembers the application it was started with.
 */
package im.fir.sdk;

import android.app.Application;

public class FIR {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
