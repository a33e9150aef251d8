/*
 * A contract with show and remove operations, plus three single-method callback interfaces for
 * reacting to showing, removal and clicks.
 */
package com.zalvivio.havonor.highlight.interfaces;

public interface HighLightInterface {
    void show();

    void remove();

    interface OnShowCallback {
        void onShow();
    }

    interface OnRemoveCallback {
        void onRemove();
    }

    interface OnClickCallback {
        void onClick();
    }
}
