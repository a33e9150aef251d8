/*
 * Robolectric tests of the message screen's broadcast and personal lists and their pull-to-refresh
 * paging. Letters are produced by having other backend users send relation applications to the
 * signed-in phone (applyFrom). openMessages builds MessageActivity, rows counts what the history
 * list's adapter holds, and pull fakes a drag on the refresh view with touch events. Lists fill
 * from network replies, so every count is polled with TestApp.idleUntil.
 */
package com.zalvivio.cooperation.function.notification;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.BackendUser;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobTest {

    /** SharedPreferencesUtil keeps the preferences of the first test's application: start clean. */
    @Before
    public void forgetEarlierUsers() {
        // Runs before every test, so the signed-in phone is the one this test chose.
        SharedPreferencesUtil.clear();
    }

    private static Activity openMessages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtras(new Bundle());
        // visible() attaches the activity's window, so the views the drags and setSelection act on
        // are laid out.
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().visible().get();
    }

    private static ListView list(Activity messages) {
        return messages.findViewById(R.id.history_listview);
    }

    private static int rows(Activity messages) {
        ListView list = list(messages);
        // Before the first reply no adapter is set, and that counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** The user drags the list by dy pixels (down > 0) and lets go. */
    private static void pull(Activity messages, float dy) {
        View view = messages.findViewById(R.id.pull_refresh_view);
        long t = SystemClock.uptimeMillis();
        // A downward drag starts near the top at y 100 and an upward one near the bottom at 900.
        // With dy 800 the finger ends at 900, and with -800 it ends at 100.
        float y = dy > 0 ? 100 : 900;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Two moves 10 ms apart, to half and then the full distance, are followed by the release
        // at the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    private static void pullUpAtTheEnd(Activity messages) {
        ListView list = list(messages);
        // Selecting the last row first puts the list at its end, where an upward drag asks for the
        // next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        TestApp.idle(200);
        pull(messages, -800);
    }

    private static void applyFrom(String phone, String to) {
        // A relation application from phone to the target number arrives as a personal letter for
        // the target.
        BackendUser.signIn(phone).ok("userrelated/relatedapply", "{\"relatedNumber\":\"" + to + "\",\"relatedName\":\"家人\"}");
    }

    @Test
    public void broadcastsAndPagedLettersOpenTheirDetails() {
        String me = "13970000400";
        TestApp.signIn(me);
        // With %02d the phones end 01 to 11, giving eleven letters, one more than a page of ten.
        for (int i = 1; i <= 11; i++) {
            applyFrom(String.format("139700004%02d", i), me);
        }

        Activity messages = openMessages();
        // The broadcast list shows first and holds one welcome broadcast.
        assertTrue(TestApp.idleUntil(() -> rows(messages) == 1, 10000));
        assertEquals("欢迎使用拼车", ((com.zalvivio.cooperation.function.notification.model.Notification)
                list(messages).getAdapter().getItem(0)).getTitle());

        // Private letters: a page of ten, then the eleventh on pulling up.
        messages.findViewById(R.id.personal_layout).performClick();
        // Eleven letters give ten rows on the first page and eleven after loading more.
        assertTrue(TestApp.idleUntil(() -> rows(messages) == 10, 10000));
        pullUpAtTheEnd(messages);
        assertTrue(TestApp.idleUntil(() -> rows(messages) == 11, 10000));

        // A new letter; pulling down starts again from the first page.
        applyFrom("13970000412", me);
        // A twelfth letter exists now. Pulling down from the top reloads only page one, so the
        // rows drop from 11 back to 10.
        list(messages).setSelection(0);
        TestApp.idle(200);
        pull(messages, 800);
        assertTrue(TestApp.idleUntil(() -> rows(messages) == 10, 10000));

        // A row opens its detail.
        ListView list = list(messages);
        // performItemClick is given row 0's view built from the adapter, along with position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(messages).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent is replayed into a real MessageDetailActivity so that its title and
        // content can be read.
        Activity shown = Robolectric.buildActivity(MessageDetailActivity.class, detail).setup().get();
        assertEquals("关联申请", ((TextView) shown.findViewById(R.id.message_title)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.message_content)).getText().toString().endsWith("申请与您关联"));
    }

    @Test
    public void aLetterAfterAnEmptyListShowsOnPullingDown() {
        // The personal list starts empty. A letter sent after that must appear on a pull down even
        // though there are no rows to drag.
        String me = "13970000420";
        TestApp.signIn(me);
        Activity messages = openMessages();
        messages.findViewById(R.id.personal_layout).performClick();
        TestApp.idle(1000);
        assertEquals(0, rows(messages));
        applyFrom("13970000421", me);
        pull(messages, 800);
        assertTrue(TestApp.idleUntil(() -> rows(messages) == 1, 10000));
    }
}
