/*
 * Runs the trips screens from start to end: paging through the list, the actions on one trip's
 * comment screen, and a check of how the list adapter reuses rows. The first test seeds twelve
 * finished trips, loads them ten at a time with a pull-up gesture, then likes, tags, shares and
 * complains on the newest one. It then checks the stored record, comment and complaint, and
 * confirms the driver's side lists the trips too. The second test calls TrailAdapter directly with
 * hand-built RoleRecord objects.
 */
package com.zalvivio.cooperation.function.sidemenu.trail;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.sidemenu.MeJobs;
import com.zalvivio.cooperation.function.sidemenu.MeMenuActivity;
import com.zalvivio.cooperation.function.sidemenu.trail.model.RoleRecord;

import carpool.backend.TripFixture;
import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrailJobTest {

    @Test
    @Config(qualifiers = "h3000dp")
    public void pagesOfTripsThenLikeCommentShareAndComplain() {
        TestApp.signIn("13910000801");
        TestApp.signIn("13910000802");
        long first = 0;
        for (int i = 1; i <= 12; i++) {
            // Trip i covers 1000 × i and starts at a place ending in i, so the newest trip is the
            // one whose start ends in 12.
            long id = TripFixture.finished(MeJobs.store(), "13910000801", "13910000802", 1000 * i, "起点" + i, "终点" + i);
            first = first == 0 ? id : first;
        }
        // This assumes the fixture hands out consecutive ids: if the first trip is 100, the
        // twelfth is 111.
        long newest = first + 11;

        // the passenger's trips: ten, then two more pulled up
        MeMenuActivity hub = MeJobs.openHub("13910000802");
        TrailActivity trail = MeJobs.open(hub, R.id.trail_layout, TrailActivity.class);
        MeJobs.click(trail, R.id.pass_layout);
        TestApp.idle(100);
        ListView list = trail.findViewById(R.id.history_listview);
        // The first page holds ten trips, and the other two are loaded only by the pull-up below.
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10, 10000));
        list.setSelection(9);                                        // scrolled to the end
        TestApp.idle(100);
        pullUp(trail.findViewById(R.id.pull_refresh_view));
        // The pull-up adds the remaining two trips to the same adapter, for twelve in all.
        assertTrue(TestApp.idleUntil(() -> list.getAdapter().getCount() == 12, 10000));

        // the newest trip: like, a tag of one's own (an empty one is refused), share, complain
        shadowOf(list).performItemClick(0);
        // The intent is kept so the comment screen's result can be passed back to the trips screen
        // at the end.
        Intent open = shadowOf(trail).getNextStartedActivity();
        CommentActivity comment = MeJobs.start(CommentActivity.class, open);
        // Row 0 is the newest trip, so the list is ordered newest first.
        assertEquals("起点12", ((TextView) comment.findViewById(R.id.start_name)).getText().toString());
        ((CheckBox) comment.findViewById(R.id.like_content)).setChecked(true);
        assertTrue(TestApp.idleUntil(() -> "点赞成功!".equals(MeJobs.lastNote()), 10000));
        MeJobs.click(comment, R.id.add_label);
        assertEquals("标签内容不能为空！", MeJobs.lastNote());
        ((EditText) comment.findViewById(R.id.label_content)).setText("准时靠谱");
        MeJobs.click(comment, R.id.add_label);
        MeJobs.click(comment, R.id.send_layout);
        assertTrue(TestApp.idleUntil(() -> "评论成功".equals(MeJobs.lastNote()), 10000));

        MeJobs.click(comment, R.id.complain_button);
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The last share shown is noted before the click, so the wait below ends only once a new
        // share appears.
        OnekeyShare before = OnekeyShare.getLastShown();
        more.getContentView().findViewById(R.id.share_item).performClick();
        assertTrue(TestApp.idleUntil(() -> OnekeyShare.getLastShown() != before, 10000));
        // The shared link carries the newest trip's id, which was worked out from the first id
        // above.
        assertEquals("https://www.carpool.example/share/record?id=" + newest, OnekeyShare.getLastShown().getUrl());
        // The same button opens the menu again; its second item leads to the complaint screen.
        MeJobs.click(comment, R.id.complain_button);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_two).performClick();
        ComplainActivity complain = MeJobs.follow(comment, ComplainActivity.class);
        ((EditText) complain.findViewById(R.id.reason_content)).setText("迟到十分钟");
        MeJobs.click(complain, R.id.send_layout);
        assertTrue(TestApp.idleUntil(() -> "发送成功！".equals(MeJobs.lastNote()), 10000));

        MeJobs.click(comment, R.id.return_layout);
        // Going back finishes the comment screen, and its result is passed by hand to the trips
        // screen with the intent it was opened with.
        shadowOf(trail).receiveResult(open, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
        JsonObject record = MeJobs.store().get("record", newest);
        // The like and the comment are both recorded on the trip itself as passenger flags.
        assertEquals(1, record.get("isPassengerLike").getAsInt());
        assertEquals(1, record.get("isPassengerComment").getAsInt());
        // Exactly one comment row with this text exists for the trip, with the role set to driver.
        assertEquals(1, MeJobs.store().find("comment", c -> c.get("recordId").getAsLong() == newest
                && "准时靠谱".equals(c.get("content").getAsString()) && "driver".equals(c.get("role").getAsString())).size());
        assertTrue(MeJobs.store().first("complaint", c -> c.get("recordId").getAsLong() == newest)
                .get("reason").getAsString().matches("司机迟到.*迟到十分钟"));     // a passenger complains of the driver

        // the driver's side lists the same trips
        TrailActivity driverTrail = MeJobs.open(MeJobs.openHub("13910000801"), R.id.trail_layout, TrailActivity.class);
        ListView driverList = driverTrail.findViewById(R.id.history_listview);
        // The driver's list also shows a first page of ten trips.
        assertTrue(TestApp.idleUntil(() -> driverList.getAdapter() != null && driverList.getAdapter().getCount() == 10, 10000));
    }

    /** Drags the list up past its end, as a finger would to load the next page. */
    private static void pullUp(View view) {
        // All events share one down time, and each move is timed from it.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The drag starts at y 600 and moves up in steps of 50, giving ten moves to y 100 at 50 to
        // 500 ms, then lifts at 600 ms: 500 pixels of upward drag in all.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 600, 0));
        for (int y = 550; y >= 100; y -= 50) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + (600 - y), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, 100, 0));
    }

    @Test
    public void aRowReusedForAnotherTripShowsThatTripsStart() {
        // The first record has no start name, so the adapter has to look the name up from its
        // coordinates; the second already has a name.
        RoleRecord unnamed = record("", 22.609725, 114.029113);
        RoleRecord named = record("起点B", 22.543099, 114.057868);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        TrailAdapter adapter = new TrailAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(unnamed, named), "passenger");
        View row = adapter.getView(0, null, parent);   // its start is looked up from the coordinates
        adapter.getView(1, row, parent);               // scrolled: the row now shows the other trip
        // By the time the late lookup for the first trip completes, the reused row must still show
        // the second trip's start and must not be overwritten by it.
        TestApp.idle(200);
        assertEquals("起点B", ((TextView) row.findViewById(R.id.start_name)).getText().toString());
    }

    private static RoleRecord record(String start, double lat, double lon) {
        RoleRecord r = new RoleRecord();
        r.setStatus(1);
        // Only the fields the row shows are set; startY takes the latitude and startX the
        // longitude.
        r.setTakeOnTime("2020-01-01 08:00:00");
        r.setSurname("张");
        r.setStartLocation(start);
        r.setStartY(lat);
        r.setStartX(lon);
        r.setEndLocation("终点");
        return r;
    }
}
