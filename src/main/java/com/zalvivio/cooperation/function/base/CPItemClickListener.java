/*
 * Callback reporting a clicked item view and its position.
 */
package com.zalvivio.cooperation.function.base;

import android.view.View;

public interface CPItemClickListener {

    void onItemClick(View view, int postion);
}
