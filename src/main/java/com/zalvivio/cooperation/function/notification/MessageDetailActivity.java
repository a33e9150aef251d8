/*
 * Shows one notification handed over in the intent under the key "notification", and reports the
 * page to the analytics agent while it is visible.
 */
package com.zalvivio.cooperation.function.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.zalvivio.cooperation.function.notification.model.Notification;
import com.umeng.analytics.MobclickAgent;

/**
 * 通知详情：显示列表中点选的 "notification"（标题、时间、内容）
 */
public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        ((TextView) findViewById(R.id.title_name)).setText("通知详情");
        findViewById(R.id.return_layout).setOnClickListener(this);

        Notification notification = getIntent().getParcelableExtra("notification");
        // Without that extra, the three text views keep whatever the layout gives them.
        if (notification != null) {
            ((TextView) findViewById(R.id.message_title)).setText(notification.getTitle());
            ((TextView) findViewById(R.id.message_time)).setText(notification.getTime());
            ((TextView) findViewById(R.id.message_content)).setText(notification.getContent());
        }
    }

    @Override
    public void onClick(View v) {
        // The return bar closes the screen; no other view has this listener.
        if (v.getId() == R.id.return_layout) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls are paired across onResume and onPause, and both use the
        // same page name so the agent can match them.
        MobclickAgent.onPageStart("MessageDetailActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageDetailActivity");
        MobclickAgent.onPause(this);
    }
}
