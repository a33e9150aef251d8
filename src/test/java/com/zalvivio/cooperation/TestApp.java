package com.zalvivio.cooperation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zalvivio.cooperation.function.login.LoginActivity;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the backend running, time passing, and a signed-in user. */
public final class TestApp {
    private TestApp() {
    }

    /** Lets the main looper run while the app's background threads (HTTP) work, until cond holds. */
    public static boolean idleUntil(BooleanSupplier cond, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    public static void idle(long millis) {
        idleUntil(() -> false, millis);
    }

    /** The person holding the device allows what the app asks for. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The verification codes that the backend's SMS stand-in (the carpool.sms file) sent to phone, oldest first. */
    public static List<String> smsCodes(String phone) {
        Path outbox = Paths.get(System.getProperty("carpool.sms"));
        List<String> codes = new ArrayList<>();
        try {
            if (Files.exists(outbox)) {
                for (String line : Files.readAllLines(outbox)) {
                    if (line.startsWith(phone + " ")) {
                        codes.add(line.substring(phone.length() + 1));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return codes;
    }

    /**
     * Signs in through LoginActivity as a user would (code asked for, typed in from the SMS,
     * protocol ticked, sign in) against the backend stand-in; returns the screen it opened next.
     */
    public static Intent signIn(String phone) {
        TestServer.ensure();
        grantPermissions();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_value)).setText(phone);
        int sent = smsCodes(phone).size();
        login.findViewById(R.id.identify_name).performClick();
        if (!idleUntil(() -> smsCodes(phone).size() > sent, 10000)) {
            throw new AssertionError("no verification code arrived");
        }
        List<String> codes = smsCodes(phone);
        ((EditText) login.findViewById(R.id.identify_value)).setText(codes.get(codes.size() - 1));
        ((CheckBox) login.findViewById(R.id.check_iv)).setChecked(true);
        login.findViewById(R.id.signin_bt).performClick();
        if (!idleUntil(login::isFinishing, 10000)) {
            throw new AssertionError("sign-in did not finish");
        }
        if (TextUtils.isEmpty(SharedPreferencesUtil.getStringValue("token"))) {
            throw new AssertionError("no token stored");
        }
        return shadowOf(login).getNextStartedActivity();
    }
}
