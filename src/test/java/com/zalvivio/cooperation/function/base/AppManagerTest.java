/*
 * Checks that AppManager finishes every activity still open and leaves alone one that was already
 * destroyed. This relies on BaseActivity being tracked by AppManager from creation until
 * destruction.
 */
package com.zalvivio.cooperation.function.base;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void finishesEveryOpenScreen() {
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ActivityController<BaseActivity> gone = Robolectric.buildActivity(BaseActivity.class).setup();
        // This activity is destroyed before finishAllActivity runs, so it must no longer be
        // tracked, and isFinishing stays false for it.
        gone.pause().stop().destroy();

        AppManager.getAppManager().finishAllActivity();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(gone.get().isFinishing());
    }
}
