package com.zalvivio.cooperation.function.login;

import android.content.Intent;

import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity.IdentificationActivity;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Test
    public void newUserSignsInAndIsSentToIdentification() {
        Intent next = TestApp.signIn("13900000001");
        assertNotNull(next);
        assertEquals(IdentificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000001", SharedPreferencesUtil.getStringValue("phoneNumber"));
    }
}
