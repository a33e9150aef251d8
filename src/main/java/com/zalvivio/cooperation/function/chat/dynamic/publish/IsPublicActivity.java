/*
 * Lets the user choose whether a post is public and returns that choice to the caller. Two rows
 * act as a pair of exclusive checkboxes, tracked in checkType. Both the left title button and the
 * back key hand checkType back under the checkType extra with RESULT_OK.
 */
package com.zalvivio.cooperation.function.chat.dynamic.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;

/**
 * com.zalvivio.cooperation.function.chat.dynamic.publish
 */

public class IsPublicActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    @BindView(R.id.title_name)
    TextView titleText;
    @BindView(R.id.no_public_view)
    View noPublicView;
    @BindView(R.id.public_view)
    View publicView;
    @BindView(R.id.public_check)
    CheckBox publicCheck;
    @BindView(R.id.no_public_check)
    CheckBox noPublicCheck;

    /**
     * true means public. It starts true, so leaving without tapping a row returns public.
     */
    private boolean checkType = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_public);
        ButterKnife.bind(this);
        mContext = this;

        titleText.setText("谁可以看");
        noPublicView.setOnClickListener(this);
        publicView.setOnClickListener(this);

    }

    @OnClick({R.id.left_layout, R.id.public_view, R.id.no_public_view})
    public void onClick(View view) {
        if(view.getId() == R.id.no_public_view) {
            noPublicCheck.setChecked(true);
            publicCheck.setChecked(false);
            checkType = false;
        }else if(view.getId() == R.id.public_view) {
            publicCheck.setChecked(true);
            noPublicCheck.setChecked(false);
            checkType = true;
        }else {
            Intent data = new Intent();
            data.putExtra("checkType",checkType);
            setResult(RESULT_OK,data);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the key, so leaving with back still delivers
        // RESULT_OK and the current choice rather than a cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data = new Intent();
            data.putExtra("checkType",checkType);
            setResult(RESULT_OK,data);
        }
        return super.onKeyDown(keyCode, event);
    }
}
