/*
 * Shows a status screen whose row and image depend on an integer status passed in the launch
 * Bundle. Taps go back, open an explanatory screen, or open the transfer screen.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.carbonman;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;

public class CarbonManActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout passLayout;
    private ImageView carbonTitle;

    /**
     * The Bundle should carry an int under carBonManStatus; if the key is missing, getInt in
     * onCreate reads it as 0.
     */
    public static void startActivity(Context context, Bundle args) {
        Intent intent = new Intent(context, CarbonManActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carbon_man);

        TextView titleName = (TextView)findViewById(R.id.title_name);
        titleName.setText("我是碳员");

        findViewById(R.id.return_layout).setOnClickListener(this);
        findViewById(R.id.carbon_what_layout).setOnClickListener(this);

        passLayout = (RelativeLayout)findViewById(R.id.pass_carbon_man);
        passLayout.setOnClickListener(this);
        Bundle args = getIntent().getExtras();
        int carBonManStatus = args.getInt("carBonManStatus");
        // Only status 4 shows the transfer row; for example, 3 or 5 hides it.
        if (carBonManStatus == 4) {
            passLayout.setVisibility(View.VISIBLE);
        } else {
            passLayout.setVisibility(View.GONE);
        }

        carbonTitle = (ImageView)findViewById(R.id.carbon_man_title);
        // Statuses 1 to 4 get the probation image and 5 gets the title image. For 0, negatives or
        // values above 5 the image the layout declares stays as it is.
        if (carBonManStatus > 0 && carBonManStatus < 5) {
            carbonTitle.setImageResource(R.mipmap.carbon_man_probation);
        } else if (carBonManStatus == 5) {
            carbonTitle.setImageResource(R.mipmap.carbon_man_title);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.return_layout:
                finish();
                break;
            case R.id.carbon_what_layout:
                WhatCarManActivity.startActivity(this);
                break;
            case R.id.pass_carbon_man:
                CarbonManPassActivity.startActivity(this);
                break;
        }
    }
}
