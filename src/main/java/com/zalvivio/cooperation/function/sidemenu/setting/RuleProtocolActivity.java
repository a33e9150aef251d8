/*
 * Shows the user agreement text from a string resource under a fixed title and closes when the
 * return area is tapped; startActivity is the way other screens open it, and no extras are passed
 * or read.
 */
package com.zalvivio.cooperation.function.sidemenu.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;

/**
 * 用户协议页面
 */
public class RuleProtocolActivity extends BaseActivity implements View.OnClickListener {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RuleProtocolActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_protocol);
        ((TextView) findViewById(R.id.title_name)).setText("用户协议");
        findViewById(R.id.return_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.content_text)).setText(R.string.rule_protocol_content);
    }

    @Override
    public void onClick(View v) {
        // Only the return area is registered with this listener, so no other id reaches this
        // check.
        if (v.getId() == R.id.return_layout) {
            finish();
        }
    }
}
