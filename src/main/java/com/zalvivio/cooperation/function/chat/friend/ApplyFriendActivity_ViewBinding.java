// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the apply_list RecyclerView into the target and forwards debounced clicks on return_layout
 * to target.onClick.
 */
public class ApplyFriendActivity_ViewBinding<T extends ApplyFriendActivity> implements Unbinder {
  protected T target;

  private View view2131624091;

  @UiThread
  public ApplyFriendActivity_ViewBinding(T target) {
    // Uses the window's decor view as root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyFriendActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if apply_list is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.apply_list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    // Guards against a second unbind, which throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Detaching the listener stops the view from holding the target.
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
  }
}
