/*
 * Runs the moments screens end to end against the test backend under Robolectric. The first test
 * gives a second account eleven moments and signs the app in. It then drives MomentFriendActivity
 * on the user's own list and on the other account's list: deleting, opening photos, liking,
 * commenting, loading a second page, and adding and ending a friendship. The other tests cover a
 * list for an unknown account, deleting pictures in the publish preview, and a post whose picture
 * cannot be read. Each step waits with TestApp.idleUntil because backend replies arrive
 * asynchronously.
 */
package com.zalvivio.cooperation.function.chat.dynamic.friendmoment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.netease.nimlib.sdk.hub.NimHub;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.chat.OtherParty;
import com.zalvivio.cooperation.function.chat.Screens;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.adapter.CircleOtherViewHolder;
import com.zalvivio.cooperation.function.chat.dynamic.friendmoment.adapter.ImageOtherViewHolder;
import com.zalvivio.cooperation.function.chat.dynamic.memoment.ImagePagerActivity;
import com.zalvivio.cooperation.function.BackendUser;
import com.zalvivio.cooperation.function.chat.dynamic.publish.PublishDynamicActivity;
import com.zalvivio.cooperation.function.chat.dynamic.publish.PublishPreviewActivity;
import com.zalvivio.cooperation.function.chat.msglist.ChatMsgDetailActivity;
import com.zalvivio.cooperation.function.sidemenu.MeMenuActivity;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MomentJobTest {

    @Test
    public void momentsOfOneselfAndOfAnother() throws Exception {
        // Posts eleven moments, the last with two photo keys. A first page of ten then leaves one
        // moment for the second page, and the newest moment carries photos.
        OtherParty other = OtherParty.signIn("13912000101");
        for (int i = 1; i <= 11; i++) {
            other.postMoment("第" + i + "条", i == 11 ? new String[]{"a11.jpg", "b11.jpg"} : new String[0]);
        }
        TestApp.signIn("13912000102");
        // sign-in fetched the NIM account and logged NIM in
        assertTrue(TestApp.idleUntil(() -> !SharedPreferencesUtil.getNIMId().isEmpty(), 10000));
        // The app's own chat id; it is later sent as friendId by the other account and compared
        // here with the account the chat library reports as logged in.
        String me = SharedPreferencesUtil.getNIMId();
        assertEquals(me, NimHub.get().getAccount());
        // Posts as the app's own account by reusing its stored token, so the own list has a row to
        // delete.
        new OtherParty(SharedPreferencesUtil.getStringValue("token"), me).postMoment("我的动态");

        // my own moments from the me menu: delete my moment
        Activity menu = Robolectric.buildActivity(MeMenuActivity.class).setup().get();
        // The menu only starts an intent; the test builds the target activity from that intent
        // itself.
        menu.findViewById(R.id.dynamic_layout).performClick();
        Intent mine = shadowOf(menu).getNextStartedActivity();
        MomentFriendActivity own = Robolectric.buildActivity(MomentFriendActivity.class, mine).setup().get();
        SuperRecyclerView list = own.findViewById(R.id.recyclerView);
        // Position 1 is the first moment row; position 0 holds the header, which the
        // unknown-account test reads nick_text from.
        assertTrue(TestApp.idleUntil(() -> row(list, 1) != null, 10000));
        // On one's own list the add-friend button is hidden.
        assertEquals(View.GONE, own.findViewById(R.id.add_friend_layout).getVisibility());
        row(list, 1).deleteBtn.performClick();
        // Deleting asks for confirmation in a dialog, and the delete goes ahead only after its
        // confirm button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_layout).performClick();
        // A count of 1 means only the header is left once the only own moment is gone.
        assertTrue(TestApp.idleUntil(() -> list.getAdapter().getItemCount() == 1, 10000));

        // another's moments: a first page of ten, newest first, with photos
        Intent intent = new Intent().putExtra("friendId", other.nimAccount).putExtra("friendName", "他");
        MomentFriendActivity page = Robolectric.buildActivity(MomentFriendActivity.class, intent).setup().get();
        SuperRecyclerView rows = page.findViewById(R.id.recyclerView);
        // 11 = the header plus a first page of ten moments; the oldest moment waits for the next
        // page.
        assertTrue(TestApp.idleUntil(() -> rows.getAdapter().getItemCount() == 11 && row(rows, 1) != null, 10000));
        // The list is newest first, so row 1 is the last moment posted, the one with photos.
        assertEquals("第11条", row(rows, 1).contentTv.getText().toString());
        // Deleting is offered only on one's own moments.
        assertEquals(View.GONE, row(rows, 1).deleteBtn.getVisibility());
        ImageOtherViewHolder photos = (ImageOtherViewHolder) row(rows, 1);
        assertTrue(TestApp.idleUntil(() -> photos.multiImageView.getChildCount() > 0, 5000));
        ((android.view.ViewGroup) photos.multiImageView.getChildAt(0)).getChildAt(1).performClick();
        Intent pager = shadowOf(page).getNextStartedActivity();
        java.util.List<String> urls = pager.getStringArrayListExtra(ImagePagerActivity.INTENT_IMGURLS);
        assertEquals(2, urls.size());
        // signed with the STS key; the served SDK keeps only the endpoint's host (no port), so the
        // stand-in can't serve these addresses
        assertTrue(urls.get(1).contains("/b11.jpg?") && urls.get(1).contains("Signature="));

        // like and unlike
        CircleOtherViewHolder first = row(rows, 1);
        // Liking flips the label once the backend answers.
        first.praiseView.performClick();
        assertTrue(TestApp.idleUntil(() -> "取消".equals(row(rows, 1).praiseText.getText().toString()), 10000));
        // Lets time pass so a second click on the same view is accepted, the same reason the tests
        // idle before they end.
        TestApp.idle(800);
        row(rows, 1).praiseView.performClick();
        assertTrue(TestApp.idleUntil(() -> "点赞".equals(row(rows, 1).praiseText.getText().toString()), 10000));

        // comment: an empty one is refused, a real one shows, then it is deleted
        row(rows, 1).commentView.performClick();
        // Tapping comment shows the input bar.
        assertEquals(View.VISIBLE, page.findViewById(R.id.editTextBodyLl).getVisibility());
        page.findViewById(R.id.sendIv).performClick();
        // With the field empty, the send is refused and the app shows this note.
        assertTrue(Screens.note().contains("评论内容不能为空..."));
        ((EditText) page.findViewById(R.id.circleEt)).setText("真好");
        page.findViewById(R.id.sendIv).performClick();
        // The comment row's text only has to end with the typed text, so other text may precede
        // it.
        assertTrue(TestApp.idleUntil(() -> row(rows, 1).commentList.getChildCount() == 1, 10000));
        assertTrue(((TextView) row(rows, 1).commentList.getChildAt(0)).getText().toString().endsWith("真好"));
        // A long press opens a dialog; its delete item removes the comment, and with no comments
        // left the comment list is hidden.
        row(rows, 1).commentList.getChildAt(0).performLongClick();
        assertTrue(Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        assertTrue(TestApp.idleUntil(() -> !row(rows, 1).commentList.isShown(), 10000));

        // the next page when the list reaches its end
        rows.getRecyclerView().scrollToPosition(10);
        assertTrue(TestApp.idleUntil(() -> rows.getAdapter().getItemCount() == 12, 10000));

        // not yet friends: ask him; he accepts, and the page offers chat
        page.findViewById(R.id.add_friend_layout).performClick();
        // The request stays pending until the other account adds back; the note only confirms it
        // was sent.
        assertTrue(TestApp.idleUntil(() -> Screens.note().contains("添加成功，待对方确认"), 10000));
        // The other account adding back completes the friendship. A fresh page instance then loads
        // the new relation and shows the chat button.
        other.call("friend/addfriend", "{\"friendId\":\"" + me + "\"}");
        MomentFriendActivity friendPage = Robolectric.buildActivity(MomentFriendActivity.class, intent).setup().get();
        assertTrue(TestApp.idleUntil(() -> friendPage.findViewById(R.id.send_friend_layout).getVisibility() == View.VISIBLE, 10000));
        friendPage.findViewById(R.id.send_friend_layout).performClick();
        Intent chat = shadowOf(friendPage).getNextStartedActivity();
        // The chat screen is addressed by the other account's chat id in contactId.
        assertEquals(ChatMsgDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.nimAccount, chat.getStringExtra("contactId"));

        // and ends the friendship from the page's menu
        TestApp.idle(100);
        // The menu is a PopupWindow held in the private morePopWindow field, so it is reached by
        // reflection to click its item.
        friendPage.findViewById(R.id.detail_layout).performClick();
        Field pop = MomentFriendActivity.class.getDeclaredField("morePopWindow");
        pop.setAccessible(true);
        PopupWindow menu2 = (PopupWindow) pop.get(friendPage);
        assertTrue(menu2.isShowing());
        menu2.getContentView().findViewById(R.id.del_item).performClick();
        // Ending the friendship finishes the page with RESULT_OK.
        assertTrue(TestApp.idleUntil(friendPage::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(friendPage).getResultCode());
        // Afterwards, the relation the backend reports from the other account's side must be 2.
        assertEquals(2, other.call("friend/relation", "{\"id\":\"" + me + "\"}").getAsJsonObject("data").get("relation").getAsInt());
    }

    @Test
    public void aPageThatCannotLoadSaysWhyAndShowsOneself() {
        TestApp.signIn("13912000111");
        // An id the backend does not know makes the list load fail, and the backend's message is
        // shown as a note.
        Intent intent = new Intent().putExtra("friendId", "no-such-account").putExtra("friendName", "?");
        MomentFriendActivity page = Robolectric.buildActivity(MomentFriendActivity.class, intent).setup().get();
        SuperRecyclerView rows = page.findViewById(R.id.recyclerView);
        assertTrue(TestApp.idleUntil(() -> Screens.note().equals("用户不存在"), 10000));
        // Even after the failure, the header row is shown with the signed-in user's phone masked
        // to its first three and last four digits.
        assertTrue(TestApp.idleUntil(() -> rows.getRecyclerView().findViewHolderForAdapterPosition(0) != null, 5000));
        TextView nick = rows.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.nick_text);
        assertEquals("139****0111", nick.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.add_friend_layout).getVisibility());
        page.findViewById(R.id.return_layout).performClick();
        assertTrue(page.isFinishing());
        TestApp.idle(100); // lets ButterKnife take clicks again in the next test
    }

    /**
     * Returns null while the row is not laid out or holds another kind of holder, so wait
     * conditions can poll it safely.
     */
    static CircleOtherViewHolder row(SuperRecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.getRecyclerView().findViewHolderForAdapterPosition(position);
        return h instanceof CircleOtherViewHolder ? (CircleOtherViewHolder) h : null;
    }

    @Test
    public void picturesDeletedInThePreviewStayDeletedOnBack() {
        // Three paths are passed in; the preview starts on the first one, so the delete removes
        // a.jpg.
        Intent intent = new Intent().putStringArrayListExtra(PublishPreviewActivity.INTENT_IMGURLS,
                new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")));
        PublishPreviewActivity preview = Robolectric.buildActivity(PublishPreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.del_text).performClick();
        preview.onBackPressed();
        // Back returns the remaining paths under "paths".
        assertEquals(Arrays.asList("b.jpg", "c.jpg"), shadowOf(preview).getResultIntent().getStringArrayListExtra("paths"));
        TestApp.idle(100); // lets ButterKnife take clicks again in the next test
    }

    @Test
    public void aMomentWhosePictureFailsToUploadIsNotPosted() throws Exception {
        TestApp.signIn("13912000103");
        PublishDynamicActivity publish = Robolectric.buildActivity(PublishDynamicActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.content_edit)).setText("看风景");
        // The file is never written, so reading it for upload fails.
        File gone = new File(Files.createTempDirectory("moment").toFile(), "gone.jpg");   // deleted after it was chosen
        // Feeds a picker result straight into onActivityResult under REQUEST_IMAGE, with the
        // chosen paths under "data".
        shadowOf(publish).callOnActivityResult(PublishDynamicActivity.REQUEST_IMAGE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(gone.getPath()))));
        publish.findViewById(R.id.confirm_text).performClick();
        assertTrue(TestApp.idleUntil(() -> Screens.note().equals("图片上传失败"), 10000));
        // After the failure the screen stays open and no moment is created: the backend lists none
        // for this account.
        assertFalse(publish.isFinishing());
        assertEquals(0, BackendUser.call("moment/list", SharedPreferencesUtil.getStringValue("token"),
                "{\"id\":\"13912000103\",\"page\":0}").getAsJsonObject("data").getAsJsonArray("list").size());
        TestApp.idle(100); // lets ButterKnife take clicks again in the next test
    }
}
