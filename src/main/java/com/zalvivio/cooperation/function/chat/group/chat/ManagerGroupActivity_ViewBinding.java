/*
 * Connects a ManagerGroupActivity to its layout: the constructor looks up the title text, member
 * list and count text by id and stores them into the activity's fields, and routes clicks on the
 * return area to the activity's onClick through ButterKnife's debouncing listener. unbind reverses
 * all of it and may run only once.
 */
package com.zalvivio.cooperation.function.chat.group.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

public class ManagerGroupActivity_ViewBinding<T extends ManagerGroupActivity> implements Unbinder {
  protected T target;

  private View returnLayoutView;

  @UiThread
  public ManagerGroupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.member_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.numberText = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'numberText'", TextView.class);
    // The return area is kept in this object rather than in the activity, because unbind needs it
    // to detach the listener.
    returnLayoutView = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    returnLayoutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleText = null;
    target.mRecyclerView = null;
    target.numberText = null;

    returnLayoutView.setOnClickListener(null);
    returnLayoutView = null;

    this.target = null;
  }
}
