/*
 * Checks the checks that the identity and car forms make on the device. The identity form must
 * refuse bad names without sending anything. The car form must ask for the plate, then the colour,
 * then the plate type, in that order, and must store no car while any of them is missing. Each
 * screen is started directly with an intent rather than through the side menu. The backend store
 * is read afterwards to confirm that nothing reached it.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.sidemenu.MeJobs;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar.AddCarActivity;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {

    /**
     * Finds the stored account record whose phone number equals the argument.
     */
    private static JsonObject account(String phone) {
        return MeJobs.store().first("account", a -> phone.equals(a.get("phoneNumber").getAsString()));
    }

    @Test
    public void identityNamesAreCheckedBeforeAnythingIsSent() {
        TestApp.signIn("13910001301");
        // An empty extras bundle is attached so that the activity receives extras, even though
        // they hold nothing.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), IdentificationActivity.class).putExtras(new Bundle());
        IdentificationActivity id = MeJobs.start(IdentificationActivity.class, it);
        String[][] cases = {
                {"Tom", "三", "姓名请输入中文"},
                {"欧阳司马上", "三", "姓氏的长度不能大于四个汉字"},
                {"张", "三四五六七", "名字的长度不能大于四个汉字"},
        };
        ((EditText) id.findViewById(R.id.idCard_value)).setText("110105199003071239");
        for (String[] c : cases) {
            ((EditText) id.findViewById(R.id.surname_value)).setText(c[0]);
            ((EditText) id.findViewById(R.id.given_value)).setText(c[1]);
            MeJobs.click(id, R.id.submit_layout);
            // Each note is asserted with no wait, so the name rules run before any request. The
            // cases reject a non-Chinese surname, a five-character surname and a five-character
            // given name.
            assertEquals(c[2], MeJobs.lastNote());
        }
        TestApp.idle(300);
        // After a short idle the account still has no idNumber, so none of the three attempts was
        // sent.
        assertFalse(account("13910001301").has("idNumber"));
    }

    @Test
    public void addCarAsksForPlateColourAndPlateTypeInTurn() {
        TestApp.signIn("13910001302");
        AddCarActivity add = MeJobs.start(AddCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddCarActivity.class));
        TestApp.idle(300);
        MeJobs.click(add, R.id.carBrand_layout);                     // a model picked (as the car job does)
        Intent pick = shadowOf(add).getNextStartedActivity();
        // Stands in for a model pick by returning only the "tagId" extra, so the model check
        // passes without opening the picker.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("tagId", "101"));

        MeJobs.click(add, R.id.identify_layout);
        assertEquals("请填写车牌号", MeJobs.lastNote());
        ((TextView) add.findViewById(R.id.drivingLicense_value)).setText("12345");
        MeJobs.click(add, R.id.identify_layout);
        assertEquals("请选择车身颜色", MeJobs.lastNote());
        MeJobs.click(add, R.id.car_color_layout);
        ListView colors = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.colors_lv);
        colors.getOnItemClickListener().onItemClick(colors, colors.getAdapter().getView(0, null, colors), 0, 0);
        MeJobs.click(add, R.id.identify_layout);
        // The plate type is asked for last, once plate and colour are filled.
        assertEquals("请选择车牌类型", MeJobs.lastNote());
        TestApp.idle(300);
        // No car record exists for the account, so none of the three refused submits reached the
        // store.
        assertEquals(0, MeJobs.store().find("car", c -> c.get("accountId").getAsLong()
                == account("13910001302").get("id").getAsLong()).size());
    }
}
