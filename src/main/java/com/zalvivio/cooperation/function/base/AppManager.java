/*
 * Keeps a static, lazily created stack of activities behind a synchronized singleton. Each method
 * that touches the stack is synchronized on that one instance, so adding, removing and finishing
 * all cannot interleave.
 */
package com.zalvivio.cooperation.function.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 管理打开着的 Activity：BaseActivity 在 onCreate 时加入、onDestroy 时移除，
 * 退出应用或重新登录时用 finishAllActivity 全部关闭。
 */
public class AppManager {

    /**
     * The stack is static and created on the first add. Until then, remove and finishAllActivity
     * find null and do nothing.
     */
    private static Stack<Activity> activityStack;
    private static AppManager instance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 加入堆栈（已在其中的不重复加入）
     */
    public synchronized void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 移出堆栈（不关闭）
     */
    public synchronized void removeActivity(Activity activity) {
        if (activityStack != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 关闭所有 Activity
     */
    public synchronized void finishAllActivity() {
        if (activityStack == null) {
            return;
        }
        // The loop walks a copy, so any removeActivity that runs during the loop cannot disturb
        // the iteration. Activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied at once. Later onDestroy calls from the finished activities then remove from an
        // empty stack, which has no effect.
        activityStack.clear();
    }
}
