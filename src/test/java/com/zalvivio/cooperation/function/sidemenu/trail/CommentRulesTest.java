package com.zalvivio.cooperation.function.sidemenu.trail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.sidemenu.MeJobs;

import carpool.backend.TripFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentRulesTest {

    /** Opens the passenger's only trip from the trips screen. */
    private static CommentActivity openTrip() {
        TrailActivity trail = MeJobs.start(TrailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrailActivity.class).putExtras(new Bundle()));
        MeJobs.click(trail, R.id.pass_layout);
        TestApp.idle(100);
        ListView list = trail.findViewById(R.id.history_listview);
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
        shadowOf(list).performItemClick(0);
        CommentActivity comment = MeJobs.follow(trail, CommentActivity.class);
        TestApp.idle(300);
        return comment;
    }

    @Test
    public void aCommentNeedsAShortTagAndIsMadeOnlyOnce() {
        TestApp.signIn("13910001801");
        TestApp.signIn("13910001802");
        TripFixture.finished(MeJobs.store(), "13910001801", "13910001802", 4000, "甲", "乙");
        CommentActivity comment = openTrip();
        MeJobs.click(comment, R.id.send_layout);
        assertEquals("评论内容不能为空", MeJobs.lastNote());
        ((EditText) comment.findViewById(R.id.label_content)).setText("司机开车又稳又准时哦");
        MeJobs.click(comment, R.id.add_label);
        assertEquals("标签内容不能超过8个字！", MeJobs.lastNote());
        ((EditText) comment.findViewById(R.id.label_content)).setText("开车稳");
        MeJobs.click(comment, R.id.add_label);
        MeJobs.click(comment, R.id.send_layout);
        assertTrue(TestApp.idleUntil(() -> "评论成功".equals(MeJobs.lastNote()), 10000));

        CommentActivity again = openTrip();                              // the server says it's done
        assertEquals(View.GONE, again.findViewById(R.id.comment_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.send_layout).getVisibility());
    }
}
