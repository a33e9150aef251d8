/*
 * Shows the about-us text from a string resource under a fixed title and closes on a tap of the
 * return area; startActivity opens it with no extras.
 */
package com.zalvivio.cooperation.function.sidemenu.setting.aboutus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;

/**
 * 关于我们的介绍页面
 */
public class AboutMeActivity extends BaseActivity implements View.OnClickListener {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AboutMeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        ((TextView) findViewById(R.id.title_name)).setText("关于我们");
        findViewById(R.id.return_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.content_text)).setText(R.string.about_me_content);
    }

    @Override
    public void onClick(View v) {
        // Only the return area is registered with this listener, so no other click reaches this
        // check.
        if (v.getId() == R.id.return_layout) {
            finish();
        }
    }
}
