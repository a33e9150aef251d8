/*
 * Shows the record list layout as a full screen; it only sets its content view and adds no
 * behavior.
 */
package com.zalvivio.cooperation.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalvivio.cooperation.R;

public class RecordListActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_record_list);
    }
}
