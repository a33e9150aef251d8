/*
 * Connects StepSettingActivity's return_layout view to its OnClick method through a ButterKnife
 * debouncing click listener, and undoes that link on unbind.
 */
package com.zalvivio.cooperation.function.forest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

public class StepSettingActivity_ViewBinding<T extends StepSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set on this view.
   */
  private View view2131689668;

  @UiThread
  public StepSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if return_layout is absent from the source view; the string names the
    // bound method for that failure message.
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'OnClick'");
    view2131689668 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131689668.setOnClickListener(null);
    view2131689668 = null;

    this.target = null;
  }
}
