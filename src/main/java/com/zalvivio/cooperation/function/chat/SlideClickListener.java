package com.zalvivio.cooperation.function.chat;

import android.view.View;

/**
 * Clicks on a row that has a swipe-out action: onSlideClick for the button revealed by sliding,
 * onConfirmClick for the row itself (or an accept button on it). position is the adapter position.
 */
public interface SlideClickListener {
    void onSlideClick(View view, int position);

    void onConfirmClick(View view, int position);
}
