package com.zalvivio.cooperation.function.chat;

import android.view.View;

/**
 * Clicks on the add and remove cells of a member (or image) grid. onMinusClick gets the cell's
 * view and position.
 */
public interface MemberClickListener {
    void onAddClick();

    void onMinusClick(View view, int position);
}
