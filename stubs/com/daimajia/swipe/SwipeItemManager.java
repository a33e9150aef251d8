/*
 * Stand-in for daimajia's AndroidSwipeLayout item manager, which can't be had here: no served
 * version fits the callers. Keeps which list position is open across recycled rows; one row is
 * open at a time.
 */
package com.daimajia.swipe;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class SwipeItemManager {

    /** Gives the id of the SwipeLayout inside the row at a position. */
    public interface LayoutIdSource {
        int getSwipeLayoutResourceId(int position);
    }

    private final LayoutIdSource source;
    private int openPosition = -1;
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();

    public SwipeItemManager(LayoutIdSource source) {
        this.source = source;
    }

    private class PositionListener extends SimpleSwipeListener {
        int position;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            for (SwipeLayout other : shownLayouts) {
                if (other != layout) {
                    other.close(true);
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            openPosition = position;
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (openPosition == position) {
                openPosition = -1;
            }
        }
    }

    /** Ties the row's SwipeLayout to the position and shows it open or closed as that position is. */
    public void bindView(View view, int position) {
        int id = source.getSwipeLayoutResourceId(position);
        View found = view.findViewById(id);
        if (!(found instanceof SwipeLayout)) {
            return;
        }
        SwipeLayout layout = (SwipeLayout) found;
        Object tag = layout.getTag(id);
        PositionListener listener;
        if (tag instanceof PositionListener) {
            listener = (PositionListener) tag;
        } else {
            listener = new PositionListener();
            layout.addSwipeListener(listener);
            layout.setTag(id, listener);
            shownLayouts.add(layout);
        }
        listener.position = position;
        if (position == openPosition) {
            if (!layout.isOpen()) {
                layout.open(false);
            }
        } else {
            layout.close(false);
        }
    }

    public void closeAllItems() {
        openPosition = -1;
        for (SwipeLayout layout : shownLayouts) {
            layout.close(true);
        }
    }
}
