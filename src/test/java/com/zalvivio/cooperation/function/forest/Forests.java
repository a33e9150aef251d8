package com.zalvivio.cooperation.function.forest;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.BackendUser;
import com.zalvivio.cooperation.function.commondialog.CommonDialog;
import com.zalvivio.cooperation.function.commondialog.LoadingDialog;
import com.zalvivio.cooperation.function.sidemenu.MeMenuActivity;
import com.zalvivio.cooperation.util.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the forest tests share: opening the forest as the user does, and reading its screens. */
final class Forests {
    private Forests() {
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Lays out a list shown in a dialog or pop window and clicks its row. */
    static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static PopupWindow latestPop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits until the request just sent has been answered (its loading dialog is gone). */
    static boolean settle() {
        return TestApp.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof LoadingDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        }, 10000);
    }

    /** The message the app shows for a refused request (ToastUtil's dialog), or null. */
    static String refusal() {
        assertTrue(settle());
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof CommonDialog && d.isShowing() ? text(d, R.id.help_info) : null;
    }

    /** The signed-in user's forest as the server keeps it (account/query). */
    static JsonObject serverForest() {
        return BackendUser.call("account/query", SharedPreferencesUtil.getStringValue("token"), "{}").getAsJsonObject("data");
    }

    /** The receivers that the scheduled alarms will wake, by class name. */
    static List<String> alarms() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<String> names = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            names.add(shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
        }
        return names;
    }

    /** Opens the forest as the user does: side menu, "project" entry. */
    static ForestPlanNewActivity openForest(String phone) {
        TestApp.signIn(phone);
        Activity menu = Robolectric.buildActivity(MeMenuActivity.class).setup().get();
        menu.findViewById(R.id.project_layout).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(ForestPlanNewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ForestPlanNewActivity.class, next).setup().get();
    }

    /** A new user opens the forest and picks a seed; the counters then show the starting water. */
    static ForestPlanNewActivity plant(String phone, int seed) {
        ForestPlanNewActivity forest = openForest(phone);
        assertTrue(TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SelectSeedDialog, 10000));
        Dialog seeds = ShadowDialog.getLatestDialog();
        clickRow((RecyclerView) seeds.findViewById(R.id.seed_recycler), seed);
        assertTrue(TestApp.idleUntil(() -> "50".equals(text(forest, R.id.water_value_text)), 10000));
        return forest;
    }
}
