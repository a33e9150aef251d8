/*
 * Shows a settings screen titled 设置 whose only handled action is the return button, which finishes
 * the activity; other screens open it through startActivity.
 */
package com.zalvivio.cooperation.function.forest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;

public class StepSettingActivity extends BaseActivity {

    private Context mContext;

    public static void startActivity(Context context)    {
        Intent intent = new Intent(context, StepSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_setting);
        mContext = this;
        // Needs setContentView to have run, since the title view is looked up in that layout.
        TextView titleText = (TextView) findViewById(R.id.title_name);
        titleText.setText("设置");
        ButterKnife.bind(this);
    }

    @OnClick({R.id.return_layout})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout://返回键
                finish();
                break;
        }
    }
}
