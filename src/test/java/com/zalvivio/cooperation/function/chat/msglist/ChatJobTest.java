/*
 * Drives ChatMsgDetailActivity between the local user and OtherParty accounts. Incoming text,
 * audio and custom messages are injected with NimHub.get().receive* calls, sent ones are read back
 * with getMessages, and rows flattens the message list's text for assertions. The main test walks
 * through friendship gating, text, voice recording, audio playback and a match-request card. Two
 * shorter tests check that only the open contact's messages appear and that a message arriving
 * before the screen opens shows once. playing reaches into private fields by reflection, and the
 * last test round-trips a CPRecentContact through a Parcel.
 */
package com.zalvivio.cooperation.function.chat.msglist;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.amap.api.maps.model.LatLng;
import com.netease.nimlib.sdk.hub.NimHub;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.chat.OtherParty;
import com.zalvivio.cooperation.function.chat.Screens;
import com.zalvivio.cooperation.function.chat.match.DriverMatchActivity;
import com.zalvivio.cooperation.function.chat.msglist.model.CPRecentContact;
import com.zalvivio.cooperation.function.chat.msglist.model.CustomAttachmentType;
import com.zalvivio.cooperation.function.chat.msglist.model.DefaultAttachment;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {

    @Test
    public void chatWithAFriend() throws Exception {
        OtherParty other = OtherParty.signIn("13912000201");
        TestApp.signIn("13912000202");
        assertTrue(TestApp.idleUntil(() -> !SharedPreferencesUtil.getNIMId().isEmpty(), 10000));
        String me = SharedPreferencesUtil.getNIMId();
        OtherParty mine = new OtherParty(SharedPreferencesUtil.getStringValue("token"), me);

        // not friends: the input is hidden
        Intent intent = new Intent().putExtra("contactId", other.nimAccount).putExtra("nickName", "他");
        ActivityController<ChatMsgDetailActivity> controller = Robolectric.buildActivity(ChatMsgDetailActivity.class, intent).setup();
        ChatMsgDetailActivity chat = controller.get();
        View input = chat.findViewById(R.id.send_view);
        // The friendship check completes asynchronously, so the test waits for the input to
        // disappear before reading the note.
        assertTrue(TestApp.idleUntil(() -> input.getVisibility() == View.GONE, 10000));
        assertEquals("非好友关系不能发送消息！", Screens.note());

        // friends now: back on the screen, the input shows
        mine.call("friend/addfriend", "{\"friendId\":\"" + other.nimAccount + "\"}");
        other.call("friend/addfriend", "{\"friendId\":\"" + me + "\"}");
        // Friendship is added on the server while the screen is open, and pausing then resuming is
        // how the test gets the screen to show the input again.
        controller.pause().resume();
        assertTrue(TestApp.idleUntil(() -> input.getVisibility() == View.VISIBLE, 10000));

        // text both ways; blanks are not sent
        EditText edit = chat.findViewById(R.id.chat_content_edit);
        edit.setText("   ");
        chat.findViewById(R.id.send_msg_text).performClick();
        TestApp.idle(200);
        // An empty conversation after pressing send on blank text shows that the blanks were
        // dropped rather than sent.
        assertEquals(0, NimHub.get().getMessages(other.nimAccount, me, SessionTypeEnum.P2P).size());
        edit.setText("你好，明早顺路吗");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.send_msg_text).getVisibility());
        chat.findViewById(R.id.send_msg_text).performClick();
        assertTrue(TestApp.idleUntil(() -> rows(chat).contains("你好，明早顺路吗"), 5000));
        assertEquals("你好，明早顺路吗", NimHub.get().getMessages(other.nimAccount, me, SessionTypeEnum.P2P).get(0).getContent());
        NimHub.get().receiveText(other.nimAccount, me, "顺路，八点见");
        assertTrue(TestApp.idleUntil(() -> rows(chat).contains("顺路，八点见"), 5000));

        // a voice message recorded for two seconds
        TestApp.idle(100);
        chat.findViewById(R.id.switch_voice_image).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.record_voice_layout).getVisibility());
        TestApp.idle(100);
        chat.findViewById(R.id.trigger_record_layout).performClick();
        TestApp.idle(2100);
        chat.findViewById(R.id.trigger_record_layout).performClick();
        // Two messages in the conversation means the text and then the voice clip, and mineAll's
        // last entry is taken to be the audio.
        assertTrue(TestApp.idleUntil(() -> NimHub.get().getMessages(other.nimAccount, me, SessionTypeEnum.P2P).size() == 2, 5000));
        java.util.List<com.netease.nimlib.sdk.msg.model.IMMessage> mineAll = NimHub.get().getMessages(me, other.nimAccount, SessionTypeEnum.P2P);
        // The duration is in milliseconds and integer division drops the remainder, so a 2100 ms
        // clip gives 2.
        long seconds = ((AudioAttachment) mineAll.get(mineAll.size() - 1).getAttachment()).getDuration() / 1000;
        assertTrue(seconds >= 2);
        // The row shows the seconds on a line of their own, for example "\n2\n".
        assertTrue(rows(chat).contains("\n" + seconds + "\n"));

        // his voice message, played on a tap
        File voice = new File(chat.getCacheDir(), "his.amr");
        // A six-byte file with an AMR header gives the received audio message a real file on disk.
        try (FileOutputStream out = new FileOutputStream(voice)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        }
        // Every source is reported as lasting 3000 ms, so the shadow player can play the file, and
        // the row is expected to show 3000 / 1000 = 3.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        NimHub.get().receiveAudio(other.nimAccount, me, voice, 3000);
        RecyclerView list = chat.findViewById(R.id.msg_list);
        assertTrue(TestApp.idleUntil(() -> rows(chat).contains("\n3\n"), 5000));
        // The adapter's last position is the newest message, which is the audio just received.
        list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1).performClick();
        TestApp.idle(200);
        assertTrue(playing(chat));

        // his match request: the card opens the driver's side with his route
        Map<String, Object> ext = new HashMap<>();
        ext.put("type", 0);
        ArrayList<HashMap<String, Object>> points = new ArrayList<>();
        points.add(point(113.943, 22.540));
        points.add(point(114.057, 22.543));
        ext.put("points", points);
        // points are x,y pairs with x as longitude, so point(113.943, 22.540) comes out as
        // LatLng(22.540, 113.943) in the started intent.
        NimHub.get().receiveCustom(other.nimAccount, me, "{\"type\":0}", ext);
        assertTrue(TestApp.idleUntil(() -> rows(chat).contains("拼车请求，点击查看路线"), 5000));
        list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1).performClick();
        Intent match = shadowOf(chat).getNextStartedActivity();
        assertEquals(DriverMatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(new LatLng(22.540, 113.943), match.getParcelableExtra("startPoint"));
        assertEquals(other.nimAccount, match.getStringExtra("contactId"));
    }

    @Test
    public void earlierMessagesLoadAndOnlyThisContactsNewOnesArrive() {
        OtherParty friend = OtherParty.signIn("13912000211");
        OtherParty someone = OtherParty.signIn("13912000212");
        TestApp.signIn("13912000213");
        assertTrue(TestApp.idleUntil(() -> !SharedPreferencesUtil.getNIMId().isEmpty(), 10000));
        String me = SharedPreferencesUtil.getNIMId();
        NimHub.get().receiveText(friend.nimAccount, me, "昨天说好的");
        TestApp.idle(100);

        Intent intent = new Intent().putExtra("contactId", friend.nimAccount).putExtra("nickName", "他");
        ChatMsgDetailActivity chat = Robolectric.buildActivity(ChatMsgDetailActivity.class, intent).setup().get();
        assertTrue(TestApp.idleUntil(() -> rows(chat).contains("昨天说好的"), 5000));
        // Someone else's message is sent before the friend's, so by the time the friend's appears,
        // the other has had its chance to show and must be absent.
        NimHub.get().receiveText(someone.nimAccount, me, "别人的消息");
        NimHub.get().receiveText(friend.nimAccount, me, "今天也一样");
        assertTrue(TestApp.idleUntil(() -> rows(chat).contains("今天也一样"), 5000));
        assertTrue(!rows(chat).contains("别人的消息"));
    }

    @Test
    public void aMessageArrivingAsTheChatOpensShowsOnce() {
        OtherParty friend = OtherParty.signIn("13912000221");
        TestApp.signIn("13912000222");
        assertTrue(TestApp.idleUntil(() -> !SharedPreferencesUtil.getNIMId().isEmpty(), 10000));
        String me = SharedPreferencesUtil.getNIMId();
        NimHub.get().receiveText(friend.nimAccount, me, "我到楼下了");
        Intent intent = new Intent().putExtra("contactId", friend.nimAccount).putExtra("nickName", "他");
        ChatMsgDetailActivity chat = Robolectric.buildActivity(ChatMsgDetailActivity.class, intent).setup().get();
        assertTrue(TestApp.idleUntil(() -> rows(chat).contains("我到楼下了"), 5000));
        // Equal first and last indexes mean the text occurs exactly once in the list.
        assertEquals(rows(chat).indexOf("我到楼下了"), rows(chat).lastIndexOf("我到楼下了"));
    }

    static String rows(ChatMsgDetailActivity chat) {
        return Screens.texts(chat.findViewById(R.id.msg_list));
    }

    static HashMap<String, Object> point(double x, double y) {
        // Keys are x and y, the same shape as the points in
        // aRecentRideRequestCrossesAParcelWithItsPoints.
        HashMap<String, Object> p = new HashMap<>();
        p.put("x", x);
        p.put("y", y);
        return p;
    }

    static boolean playing(ChatMsgDetailActivity chat) throws Exception {
        // Two private fields named player are read: the screen's AudioPlayer, and inside it the
        // MediaPlayer. The result is false when no MediaPlayer exists yet.
        Field f = ChatMsgDetailActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        Field p = AudioPlayer.class.getDeclaredField("player");
        p.setAccessible(true);
        MediaPlayer mp = (MediaPlayer) p.get(f.get(chat));
        return mp != null && mp.isPlaying();
    }

    @Test
    public void aRecentRideRequestCrossesAParcelWithItsPoints() {
        HashMap<String, Object> start = new HashMap<>();
        start.put("x", 114.029113);
        start.put("y", 22.609725);
        HashMap<String, Object> end = new HashMap<>();
        end.put("x", 114.057868);
        end.put("y", 22.543099);
        Map<String, Object> extension = new HashMap<>();
        extension.put("type", CustomAttachmentType.Match);
        extension.put("points", new ArrayList<>(Arrays.asList(start, end)));
        DefaultAttachment attachment = new DefaultAttachment();
        attachment.parseExtension(extension);
        CPRecentContact contact = new CPRecentContact();
        contact.setAttachment(attachment);

        Parcel parcel = Parcel.obtain();
        contact.writeToParcel(parcel, 0);
        // The position is reset to 0 so that createFromParcel reads from the start of what
        // writeToParcel wrote.
        parcel.setDataPosition(0);
        CPRecentContact back = CPRecentContact.CREATOR.createFromParcel(parcel);
        // The end point's x 114.057868 and y 22.543099 must come back as LatLng(22.543099,
        // 114.057868), with latitude first.
        assertEquals(new LatLng(22.543099, 114.057868), back.getAttachment().getMatchAttachment().getEndPoint());
    }
}
