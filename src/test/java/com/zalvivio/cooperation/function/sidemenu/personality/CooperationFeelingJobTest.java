/*
 * Checks the screen that collects the tags other users left about the signed-in user. Two finished
 * trips with the same driver are seeded, and each passenger comments on the driver. Between them
 * the passengers use two distinct tags, one of them twice. The driver's view must list two tags,
 * the repeated one first, and its "what drivers said" side must be empty.
 */
package com.zalvivio.cooperation.function.sidemenu.personality;

import android.view.View;
import android.view.ViewGroup;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.sidemenu.MeJobs;
import com.zalvivio.cooperation.function.sidemenu.MeMenuActivity;

import carpool.backend.TripFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CooperationFeelingJobTest {

    @Test
    public void whatPassengersAndDriversSaid() {
        TestApp.signIn("13910000702");
        // The two passengers are signed in before the driver so that all three accounts exist when
        // the trips are seeded.
        TestApp.signIn("13910000703");
        TestApp.signIn("13910000701");
        long one = TripFixture.finished(MeJobs.store(), "13910000701", "13910000702", 3000, "甲", "乙");
        long two = TripFixture.finished(MeJobs.store(), "13910000701", "13910000703", 3000, "甲", "丙");
        // The "driver" role means these tags describe the driver. One tag appears in both
        // comments, which is why it is expected first below.
        TripFixture.commented(MeJobs.store(), one, "13910000702", "13910000701", "driver", "准时", "车很干净");
        TripFixture.commented(MeJobs.store(), two, "13910000703", "13910000701", "driver", "车很干净");

        MeMenuActivity hub = MeJobs.openHub("13910000701");
        CooperationFeelingActivity feel = MeJobs.open(hub, R.id.cooperation_layout, CooperationFeelingActivity.class);
        ViewGroup tags = feel.findViewById(R.id.tag_text_view);
        assertTrue(TestApp.idleUntil(() -> tags.getChildCount() == 2, 10000));
        // The separators from texts() are normalised: runs of "|" become one and a leading "|" is
        // dropped. For example, "|tag||" becomes "|tag|" and then "tag|", so only the tag text is
        // compared.
        assertEquals("车很干净|", MeJobs.texts(tags.getChildAt(0)).replaceAll("\\|+", "|").replaceAll("^\\|", ""));
        assertEquals(View.GONE, feel.findViewById(R.id.no_comment).getVisibility());

        // no passenger trips, so drivers said nothing
        MeJobs.click(feel, R.id.driver_say_layout);
        // Switching sides reloads the list. With nothing to show, the empty note appears and the
        // tag container is cleared.
        assertTrue(TestApp.idleUntil(() -> feel.findViewById(R.id.no_comment).getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, tags.getChildCount());
    }
}
