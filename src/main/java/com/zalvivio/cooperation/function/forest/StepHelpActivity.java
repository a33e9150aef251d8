/*
 * Shows a fixed help page: onCreate fills the title from constant text and the body from a string
 * resource, and the only listener, on the return bar, closes the page.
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
 * 步数与兑换的帮助说明页面
 */
public class StepHelpActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static launcher, so callers need not build the Intent themselves; it carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, StepHelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_help);
        ((TextView) findViewById(R.id.title_name)).setText("步数帮助");
        findViewById(R.id.return_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.content_text)).setText(R.string.step_help_content);
    }

    @Override
    public void onClick(View v) {
        // Only return_layout gets this listener; any other id is ignored.
        if (v.getId() == R.id.return_layout) {
            finish();
        }
    }
}
