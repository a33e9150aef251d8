/*
 * Shows the tree-planting help screen: it sets a fixed title, fills the content text from the
 * forest_help_content string resource and closes when the back layout is tapped.
 */
package com.zalvivio.cooperation.function.forest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;

/**
 * 种树计划的帮助说明页面
 */
public class ForestHelpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Takes no data; everything shown is set in onCreate.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ForestHelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forest_help);
        ((TextView) findViewById(R.id.title_name)).setText("种树帮助");
        findViewById(R.id.return_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.content_text)).setText(R.string.forest_help_content);
    }

    @Override
    public void onClick(View v) {
        // return_layout is the only view given this listener, so any other id falls through with
        // no effect.
        if (v.getId() == R.id.return_layout) {
            finish();
        }
    }
}
