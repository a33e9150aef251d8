package com.zalvivio.cooperation.function.chat;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.util.ToastUtil;

import java.lang.reflect.Field;

/** What the chat tests read off the screen: the app's message dialogs (ToastUtil) and texts. */
public final class Screens {
    private Screens() {
    }

    /** The message of the app's last note (the CommonDialog that ToastUtil keeps); "" if none. */
    public static String note() {
        try {
            Field f = ToastUtil.class.getDeclaredField("dialog");
            f.setAccessible(true);
            Dialog d = (Dialog) f.get(null);
            TextView t = d == null ? null : (TextView) d.findViewById(R.id.help_info);
            return t == null ? "" : t.getText().toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static String texts(View root) {
        if (root instanceof TextView && root.isShown()) {
            return ((TextView) root).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString();
    }

    /** Clicks the first shown view under root whose text is the given one. */
    public static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (clickText(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
