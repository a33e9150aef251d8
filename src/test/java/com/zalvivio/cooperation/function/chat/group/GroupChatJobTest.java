/*
 * Tests the chat room fragment's message list across pause, resume and destroy, hosted in a bare
 * AppCompatActivity. Each test signs in, waits until the chat id is stored, then adds
 * ChatRoomFragment with commitNow. Messages are injected through NimHub as if another account had
 * sent them to ROOM.
 */
package com.zalvivio.cooperation.function.chat.group;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.netease.nimlib.sdk.hub.NimHub;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.chat.OtherParty;
import com.zalvivio.cooperation.function.chat.Screens;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupChatJobTest {
    /** The chat room of the backend's seed. */
    static final String ROOM = "30001";

    @Test
    public void aMessagePostedWhileAwayShowsOnReturn() {
        // The sender is a real account, so the message carries a known chat id.
        OtherParty someone = OtherParty.signIn("13912000301");
        ActivityController<AppCompatActivity> host = host("13912000302");
        RecyclerView list = show(host, ChatRoomFragment.newInstance()).getView().findViewById(R.id.msg_list);
        // The adapter is set once the room has answered; this test pauses only after that.
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null, 5000));
        // The message is delivered while the page is paused, and it must show once the page
        // resumes.
        host.pause();
        NimHub.get().receiveChatRoomText(someone.nimAccount, ROOM, "有人去机场吗");
        host.resume();
        assertTrue(TestApp.idleUntil(() -> Screens.texts(list).contains("有人去机场吗"), 5000));
    }

    @Test
    public void leavingBeforeTheRoomAnswersShowsLaterMessagesOnce() {
        OtherParty someone = OtherParty.signIn("13912000311");
        ActivityController<AppCompatActivity> host = host("13912000312");
        RecyclerView list = show(host, ChatRoomFragment.newInstance()).getView().findViewById(R.id.msg_list);
        // Pausing before the adapter exists gives the room 1000 ms to answer while the page is
        // away.
        host.pause();
        TestApp.idle(1000);
        host.resume();
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null, 5000));
        NimHub.get().receiveChatRoomText(someone.nimAccount, ROOM, "八点出发");
        assertTrue(TestApp.idleUntil(() -> rows(list, "八点出发") > 0, 5000));
        // Exactly one matching row is expected after pausing and resuming.
        assertEquals(1, rows(list, "八点出发"));
    }

    @Test
    public void closingThePageBeforeTheRoomAnswersIsNoCrash() {
        ActivityController<AppCompatActivity> host = host("13912000321");
        show(host, ChatRoomFragment.newInstance());
        // The page is destroyed before the room answers; the test passes if nothing throws during
        // the idle that follows.
        host.pause().stop().destroy();
        TestApp.idle(1000);
    }

    /** How many rows of the list hold the text. */
    private static int rows(RecyclerView list, String text) {
        // Reads message content from the adapter, so items count whether or not they are on
        // screen.
        ChatRoomAdapter adapter = (ChatRoomAdapter) list.getAdapter();
        int n = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (text.equals(adapter.getIMMessage(i).getContent())) {
                n++;
            }
        }
        return n;
    }

    private static ActivityController<AppCompatActivity> host(String phone) {
        TestApp.signIn(phone);
        // Waits for the stored chat id, so the fragment starts after the chat login has completed.
        assertTrue(TestApp.idleUntil(() -> !SharedPreferencesUtil.getNIMId().isEmpty(), 10000));
        return Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    private static Fragment show(ActivityController<AppCompatActivity> host, Fragment page) {
        // commitNow attaches the fragment synchronously to the already set-up host, so getView()
        // is non-null as soon as show returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page;
    }
}
