/*
 * Callbacks for taps and long taps on a list item, identified by its position.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.listener;

public interface RecycleViewItemListener {
    void onItemClick(int position);
    boolean onItemLongClick(int position);
}
