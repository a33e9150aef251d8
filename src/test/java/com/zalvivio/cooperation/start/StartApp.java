package com.zalvivio.cooperation.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.TestApp;
import com.zalvivio.cooperation.function.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host side of the start command (start.sh): Robolectric plays the device. It creates the
 * Application named in the manifest, opens the launcher activity, does what a device does (a
 * surface for the video, the video's media, location through the AMap stand-in's setting) and
 * what a user does on the way to the home screen (enter a phone number, ask for the code, tick the
 * protocol, sign in), and leaves a PNG and the visible texts of each screen in target/screens/.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final File dir = new File("target/screens");
    private int shots;

    @Test
    public void start() throws Exception {
        dir.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        // The person holding the device allows what the app asks for.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
        Uri video = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.welcome);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(3000, 0));

        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        SurfaceView surface = screen.findViewById(R.id.surface);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shot(screen);
        for (int i = 0; i < 12 && screen != null; i++) {
            idle(4000);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            screen = open(next);
            idle(1500);
            shot(screen);
            user(screen);
        }
    }

    /** What the person holding the device does on each screen on the way to home. */
    private void user(Activity screen) throws Exception {
        switch (screen.getClass().getSimpleName()) {
            case "GuideActivity":
                ViewPager pager = screen.findViewById(R.id.guide_pager);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                idle(500);
                screen.findViewById(R.id.guide_enter).performClick();
                break;
            case "LoginActivity":
                signIn(screen);
                break;
            case "IdentificationActivity":
                screen.findViewById(R.id.return_layout).performClick();
                break;
            default:
                break;
        }
    }

    private void signIn(Activity login) throws Exception {
        EditText phone = login.findViewById(R.id.phone_value);
        phone.setText(System.getProperty("start.phone", "13800138000"));
        login.findViewById(R.id.identify_name).performClick();
        idle(3000);
        List<String> codes = TestApp.smsCodes(phone.getText().toString());
        ((EditText) login.findViewById(R.id.identify_value)).setText(codes.get(codes.size() - 1));
        ((CheckBox) login.findViewById(R.id.check_iv)).setChecked(true);
        shot(login);
        login.findViewById(R.id.signin_bt).performClick();
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Lets the main looper and the app's background threads (HTTP) run for a while. */
    private void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void shot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 540, 960);
        Bitmap bitmap = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        try (PrintWriter out = new PrintWriter(new File(dir, name + ".txt"), "UTF-8")) {
            for (String text : texts) {
                out.println(text);
            }
        }
        System.out.println("screen " + name + ": " + texts);
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
