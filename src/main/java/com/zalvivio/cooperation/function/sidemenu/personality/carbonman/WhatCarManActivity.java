/*
 * Screen that shows a fixed title and the text resource what_car_man_content, and closes when
 * return_layout is tapped. The static startActivity opens it with no extras.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.carbonman;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;

/**
 * 碳员的说明页面
 */
public class WhatCarManActivity extends BaseActivity implements View.OnClickListener {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WhatCarManActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_what_car_man);
        ((TextView) findViewById(R.id.title_name)).setText("什么是碳员");
        findViewById(R.id.return_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.content_text)).setText(R.string.what_car_man_content);
    }

    @Override
    public void onClick(View v) {
        // Only return_layout gets this listener, so any other id is ignored.
        if (v.getId() == R.id.return_layout) {
            finish();
        }
    }
}
