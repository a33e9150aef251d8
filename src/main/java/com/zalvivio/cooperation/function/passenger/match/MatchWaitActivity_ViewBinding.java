/*
 * Copies the activity's three views from the inflated source into its bound fields, and clears
 * those fields again on unbind. findRequiredViewAsType fails if an id is missing or has the wrong
 * type, and its message names the field.
 */
package com.zalvivio.cooperation.function.passenger.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

public class MatchWaitActivity_ViewBinding<T extends MatchWaitActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MatchWaitActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.scanIndex = Utils.findRequiredViewAsType(source, R.id.scanindex_iv, "field 'scanIndex'", ImageView.class);
    target.countTime = Utils.findRequiredViewAsType(source, R.id.count_time, "field 'countTime'", TextView.class);
    target.cancelWait = Utils.findRequiredViewAsType(source, R.id.cancel_wait, "field 'cancelWait'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scanIndex = null;
    target.countTime = null;
    target.cancelWait = null;

    this.target = null;
  }
}
