// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.driver.match.coupon;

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
 * Binds DriverCouponActivity's recycler field and one click handler from the layout; the target
 * stays referenced until unbind clears it.
 */
public class DriverCouponActivity_ViewBinding<T extends DriverCouponActivity> implements Unbinder {
  protected T target;

  private View view2131624259;

  @UiThread
  public DriverCouponActivity_ViewBinding(T target) {
    // Looks views up under the window's decor view, so the activity's content view must be set
    // before this runs or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverCouponActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming mRecyclerView if coupon_recycler is missing or is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.coupon_recycler, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.left_layout, "method 'OnClick'");
    view2131624259 = view;
    // Rapid repeat clicks are dropped by the debouncing listener; a click that gets through hands
    // the tapped view to OnClick.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    view2131624259.setOnClickListener(null);
    view2131624259 = null;
  }
}
