/*
 * Checks the comment screen of a finished trip from the passenger's side. openTrip goes from the
 * trips list to the single trip's CommentActivity, and the two tests use it after seeding the
 * store through TripFixture. The first test walks through the rules for tags and sending, then
 * reopens the trip and expects the inputs to be hidden. The second test fills the tag area with
 * many tags and checks layout sizes measured with native graphics.
 */
package com.zalvivio.cooperation.function.sidemenu.trail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.sidemenu.MeJobs;
import com.zalvivio.cooperation.function.view.TagTextView;

import carpool.backend.TripFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)                                  // real text widths, for the tag rows
public class CommentRulesTest {

    /** Opens the passenger's only trip from the trips screen. */
    private static CommentActivity openTrip() {
        // The trips screen is started with an empty extras bundle rather than with no extras.
        TrailActivity trail = MeJobs.start(TrailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrailActivity.class).putExtras(new Bundle()));
        // Switches the screen to the passenger's trips; the short idle lets the switch start its
        // load before the list is polled.
        MeJobs.click(trail, R.id.pass_layout);
        TestApp.idle(100);
        ListView list = trail.findViewById(R.id.history_listview);
        // Exactly one row is required, so each test must seed exactly one trip for the accounts it
        // uses.
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        shadowOf(list).performItemClick(0);
        CommentActivity comment = MeJobs.follow(trail, CommentActivity.class);
        // Gives the comment screen time to load the trip's details before the caller checks them.
        TestApp.idle(300);
        return comment;
    }

    @Test
    public void aCommentNeedsAShortTagAndIsMadeOnlyOnce() {
        TestApp.signIn("13910001801");
        TestApp.signIn("13910001802");
        // Records one finished trip between the two accounts signed in just above.
        TripFixture.finished(MeJobs.store(), "13910001801", "13910001802", 4000, "甲", "乙");
        CommentActivity comment = openTrip();
        // Sending before any tag has been added is refused with the empty-comment note.
        MeJobs.click(comment, R.id.send_layout);
        assertEquals("评论内容不能为空", MeJobs.lastNote());
        ((EditText) comment.findViewById(R.id.label_content)).setText("司机开车又稳又准时哦");
        MeJobs.click(comment, R.id.add_label);
        // The text above has ten characters, more than the eight a tag allows, so it is refused;
        // the three-character text below is accepted.
        assertEquals("标签内容不能超过8个字！", MeJobs.lastNote());
        ((EditText) comment.findViewById(R.id.label_content)).setText("开车稳");
        MeJobs.click(comment, R.id.add_label);
        MeJobs.click(comment, R.id.send_layout);
        assertTrue(TestApp.idleUntil(() -> "评论成功".equals(MeJobs.lastNote()), 10000));

        CommentActivity again = openTrip();                              // the server says it's done
        // On the second visit the trip is already commented, so both the input area and the send
        // button are gone.
        assertEquals(View.GONE, again.findViewById(R.id.comment_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.send_layout).getVisibility());
    }

    @Test
    public void manyTagsScrollWithTheInputWhole() {
        TestApp.signIn("13910001803");
        TestApp.signIn("13910001804");
        long trip = TripFixture.finished(MeJobs.store(), "13910001803", "13910001804", 4000, "甲", "乙");
        String[] tags = new String[18];
        // Each tag is seven characters plus its index, so tags 0 to 9 have eight characters and
        // tags 10 to 17 have nine. They are written through the fixture, so the eight-character
        // limit on input is never applied to them.
        for (int i = 0; i < tags.length; i++) {
            tags[i] = "车开得又稳又快" + i;
        }
        TripFixture.commented(MeJobs.store(), trip, "13910001804", "13910001803", "driver", tags);
        CommentActivity comment = openTrip();
        View tagView = comment.findViewById(R.id.tag_text_view);
        // One child view per tag; the test waits until all 18 are present.
        assertTrue(TestApp.idleUntil(() -> ((ViewGroup) tagView).getChildCount() == 18, 10000));
        TestApp.idle(100);
        View label = comment.findViewById(R.id.label_content);
        View add = comment.findViewById(R.id.add_label);
        // The tag view must end exactly at the bottom of its last tag, with no row cut off and no
        // space left over.
        assertEquals(tagView.getHeight(), ((ViewGroup) tagView).getChildAt(17).getBottom());
        assertTrue(label.getHeight() >= add.getHeight());
        // The add button stays at 34dp; at a density of 1.0 that is 34 pixels.
        assertEquals(Math.round(34 * comment.getResources().getDisplayMetrics().density), add.getHeight());
        // The scroll view is the tag view's grandparent, and its content must be taller than the
        // view itself, so the tags scroll while the input stays whole.
        ScrollView scroll = (ScrollView) tagView.getParent().getParent();
        assertTrue(scroll.getChildAt(0).getHeight() > scroll.getHeight());

        // short tags, six to a row: each row after a wrap is measured as it is laid out
        for (int i = 0; i < tags.length; i++) {
            tags[i] = "标签" + i;
        }
        ((TagTextView) tagView).setText(tags);
        TestApp.idle(100);
        assertEquals(tagView.getHeight(), ((ViewGroup) tagView).getChildAt(17).getBottom());
    }
}
