/*
 * Walks through the authentication screens that the side menu reaches. The first test covers
 * identity checks, then adding two cars, one of which the review rejects; it then reads the
 * rejection reason from the car list. The second test covers a couple application: one user
 * applies, the named partner accepts, and the applicant's status follows. Helpers drive the car
 * form and its pickers. Each picker lives in a popup that is never laid out, so its rows are made
 * through the adapter and clicked by hand.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.sidemenu.MeJobs;
import com.zalvivio.cooperation.function.sidemenu.MeMenuActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.AuthInfoActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.AddCarActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.CarAuthActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.CarListActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.SelectCarBrandActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.couple.CoupleIdentifyActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthJobTest {

    @Test
    public void identityThenTwoCarsOneRejected() {
        MeMenuActivity hub = MeJobs.openHub("13910000301");
        AuthInfoActivity auth = MeJobs.open(hub, R.id.info_auth_layout, AuthInfoActivity.class);
        // Gives the authentication screen time to load the account's state before sub-screens
        // open.
        TestApp.idle(300);

        // identity: a malformed ID number is refused, a valid one passes
        IdentificationActivity id = MeJobs.open(auth, R.id.identity_layout, IdentificationActivity.class);
        ((EditText) id.findViewById(R.id.surname_value)).setText("张");
        ((EditText) id.findViewById(R.id.given_value)).setText("三");
        ((EditText) id.findViewById(R.id.idCard_value)).setText("11010519900307");
        MeJobs.click(id, R.id.submit_layout);
        // The note is asserted without waiting, so a 14-digit number is refused by a check on the
        // device before any request.
        assertEquals("身份证号错误", MeJobs.lastNote());
        ((EditText) id.findViewById(R.id.idCard_value)).setText("110105199003071239");
        MeJobs.click(id, R.id.submit_layout);
        assertTrue(TestApp.idleUntil(() -> id.findViewById(R.id.success_stub).getVisibility() == View.VISIBLE, 10000));
        assertEquals("张三", ((TextView) id.findViewById(R.id.name_text)).getText().toString());
        // A verified identity also stores the surname in preferences, where other screens read it.
        assertEquals("张", SharedPreferencesUtil.getStringValue("surname"));
        Dialog done = ShadowDialog.getLatestDialog();
        // The success dialog offers to add a car, and its click starts the car list screen.
        done.findViewById(R.id.car_text).performClick();          // 添加车辆
        CarListActivity cars = MeJobs.follow(id, CarListActivity.class);

        // a car: brand, plate, colour and plate type; the missing brand is asked for first
        AddCarActivity add = MeJobs.open(cars, R.id.add_layout, AddCarActivity.class);
        TestApp.idle(500);
        MeJobs.click(add, R.id.identify_layout);
        // A submit with no model picked is refused locally with a note, before any other field is
        // checked.
        assertEquals("请选择车型", MeJobs.lastNote());
        addCar(add, "12345");
        // Adding a car while the account has no inviter shows a dialog that contains the share
        // button.
        Dialog share = ShadowDialog.getLatestDialog();              // not yet invited: the share prompt
        assertNotNull(share.findViewById(R.id.share_invite));
        // a second one with a plate that can't be, rejected by the review
        AddCarActivity add2 = MeJobs.open(cars, R.id.add_layout, AddCarActivity.class);
        TestApp.idle(500);
        // A one-character plate is accepted by the form; it is the later review that marks this
        // car as failed.
        addCar(add2, "1");

        CarListActivity mine = MeJobs.open(auth, R.id.car_info_layout, CarListActivity.class);
        ListView list = mine.findViewById(R.id.car_list);
        // Waits until both added cars are listed, not merely until the adapter exists.
        assertTrue(TestApp.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
        // Position 1 is read as the car added second, the one with the bad plate.
        View rejected = list.getAdapter().getView(1, null, list);
        assertEquals("审核失败", ((TextView) rejected.findViewById(R.id.status_text)).getText().toString());
        rejected.findViewById(R.id.item_surface).performClick();
        // Clicking the failed car's row opens a screen that shows the review's reason.
        CarAuthActivity why = MeJobs.follow(mine, CarAuthActivity.class);
        assertEquals("车牌号格式不正确", ((TextView) why.findViewById(R.id.reason_text)).getText().toString());
    }

    /**
     * Fills in and submits the car form. It picks the first model, keeps the default plate prefix,
     * types the given plate, picks the first colour and then the blue plate type. It returns once
     * a dialog from the finished submit is showing. The form must be freshly opened, since each
     * picker is launched from its own field.
     */
    private static void addCar(AddCarActivity add, String plate) {
        MeJobs.click(add, R.id.carBrand_layout);
        Intent pick = shadowOf(add).getNextStartedActivity();
        // The brand picker is started by hand from the intent the form fired, so its result can
        // later be sent back with receiveResult.
        SelectCarBrandActivity brands = MeJobs.start(SelectCarBrandActivity.class, pick);
        ListView types = brands.findViewById(R.id.search_type_listview);
        assertTrue(TestApp.idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0, 10000));
        // Picking a brand row opens a second popup listing that brand's models.
        shadowOf(types).performItemClick(0);
        PopupWindow tagPop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView tags = tagPop.getContentView().findViewById(R.id.search_tag_listview);
        tapRow(tags, 0);
        // Choosing a model finishes the picker at once, with the result already set.
        assertTrue(brands.isFinishing());
        shadowOf(add).receiveResult(pick, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
        // After the result is received, the model field reads "已选" instead of the model's name.
        assertEquals("已选", ((TextView) add.findViewById(R.id.carBrand_value)).getText().toString());

        MeJobs.click(add, R.id.select_license_text);
        PopupWindow license = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        license.getContentView().findViewById(R.id.confirm_text).performClick();
        // Confirming the prefix popup without changing anything keeps its first entry.
        assertEquals("川A", ((TextView) add.findViewById(R.id.select_license_text)).getText().toString());
        ((TextView) add.findViewById(R.id.drivingLicense_value)).setText(plate);

        MeJobs.click(add, R.id.car_color_layout);
        ListView colors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.colors_lv);
        tapRow(colors, 0);
        MeJobs.click(add, R.id.car_type_layout);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.blue_text).performClick();
        // The dialog from before the submit is kept, so that only a dialog created afterwards can
        // satisfy the wait below.
        Dialog before = ShadowDialog.getLatestDialog();
        MeJobs.click(add, R.id.identify_layout);
        // the car is added: the share prompt or the added-car dialog (not the progress dialog)
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && (ShadowDialog.getLatestDialog().findViewById(R.id.share_invite) != null
                || ShadowDialog.getLatestDialog().findViewById(R.id.car_text) != null), 10000));
    }

    /** Taps a row of a list in a popup (which is never laid out here, so the row is made for it). */
    private static void tapRow(ListView list, int position) {
        // The row view is built by the adapter because no layout has ever made one. The position
        // is passed again as the row id.
        list.getOnItemClickListener().onItemClick(list, list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void coupleApplyIsAcceptedOrDeclined() {
        // The partner must already be registered, or the application is refused like the unknown
        // number below.
        TestApp.signIn("13910000303");                            // the partner, registered
        MeMenuActivity hub = MeJobs.openHub("13910000302");
        AuthInfoActivity auth = MeJobs.open(hub, R.id.info_auth_layout, AuthInfoActivity.class);
        TestApp.idle(500);
        CoupleIdentifyActivity couple = MeJobs.open(auth, R.id.couple_info_layout, CoupleIdentifyActivity.class);
        View form = couple.findViewById(R.id.identify_submit);
        ((EditText) form.findViewById(R.id.name)).setText("李四");
        ((EditText) form.findViewById(R.id.telephone)).setText("13910009999");   // nobody's number
        View submit = form.findViewById(R.id.identify_layout);
        // The submit button must really be shown with a non-zero size, so the form is not hidden
        // behind another state of the screen.
        assertTrue("提交认证 on screen", submit.isShown() && submit.getWidth() > 0 && submit.getHeight() > 0);
        submit.performClick();
        assertTrue(TestApp.idleUntil(() -> "该手机号未注册".equals(MeJobs.lastNote()), 10000));
        ((EditText) form.findViewById(R.id.telephone)).setText("13910000303");
        form.findViewById(R.id.identify_layout).performClick();
        assertTrue(TestApp.idleUntil(() -> couple.findViewById(R.id.identify_status).getVisibility() == View.VISIBLE, 10000));
        // 0 is the status after applying. The default 3 keeps an unset value from passing.
        assertEquals(0, SharedPreferencesUtil.getIntValue("coupleStatus", 3));

        // the partner sees the request and accepts it
        MeMenuActivity hub2 = MeJobs.openHub("13910000303");
        AuthInfoActivity auth2 = MeJobs.open(hub2, R.id.info_auth_layout, AuthInfoActivity.class);
        // Preferences are shared by whichever user is open, so waiting for 0 here shows that the
        // partner's status has loaded before the request is opened.
        assertTrue(TestApp.idleUntil(() -> SharedPreferencesUtil.getIntValue("coupleStatus", 3) == 0, 10000));
        CoupleIdentifyActivity ask = MeJobs.open(auth2, R.id.couple_info_layout, CoupleIdentifyActivity.class);
        View askView = ask.findViewById(R.id.identify_ask);
        assertEquals(View.VISIBLE, askView.getVisibility());
        // The request names the applicant by phone number.
        assertEquals("13910000302", ((TextView) askView.findViewById(R.id.phone)).getText().toString());
        askView.findViewById(R.id.confirm_layout).performClick();
        assertTrue(TestApp.idleUntil(() -> ask.findViewById(R.id.identify_status).getVisibility() == View.VISIBLE, 10000));

        // the applicant's status follows
        MeMenuActivity hub3 = MeJobs.openHub("13910000302");
        MeJobs.open(hub3, R.id.info_auth_layout, AuthInfoActivity.class);
        // Opening the authentication screen again refreshes the applicant's status, which moves
        // from 0 to 2 once the partner has accepted.
        assertTrue(TestApp.idleUntil(() -> SharedPreferencesUtil.getIntValue("coupleStatus", 3) == 2, 10000));
    }
}
