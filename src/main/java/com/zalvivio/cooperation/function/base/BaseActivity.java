/*
 * Keeps AppManager's registry in step with each activity's lifecycle, so that finishAllActivity
 * can reach every screen that extends this class.
 */
package com.zalvivio.cooperation.function.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 所有界面的基类：创建时登记到 AppManager，销毁时移除。
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
