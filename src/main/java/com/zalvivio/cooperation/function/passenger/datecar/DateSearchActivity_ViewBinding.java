// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.passenger.datecar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds DateSearchActivity's title, start, end and time text views, the driver RecyclerView and
 * the TwinklingRefreshLayout to its fields, and sends clicks on back_layout and edit_time_text to
 * its onClick; unbind undoes both.
 */
public class DateSearchActivity_ViewBinding<T extends DateSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the back_layout listener; view2131624242 does the same for
   * edit_time_text.
   */
  private View view2131624241;

  private View view2131624242;

  /**
   * Searches under the activity window's decor view, so the content view must already be set or
   * every required lookup fails.
   */
  @UiThread
  public DateSearchActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DateSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws IllegalStateException naming the quoted field if the id
    // is absent or the view has another type.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.startText = Utils.findRequiredViewAsType(source, R.id.start_text, "field 'startText'", TextView.class);
    target.endText = Utils.findRequiredViewAsType(source, R.id.end_text, "field 'endText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.driver_list, "field 'mRecyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", TwinklingRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onClick'");
    view2131624241 = view;
    // Both listeners call the same onClick, so the activity must tell back_layout from
    // edit_time_text by the view passed in; the debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_time_text, "method 'onClick'");
    view2131624242 = view;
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
    // A second unbind throws here instead of touching view fields that were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.startText = null;
    target.endText = null;
    target.timeText = null;
    target.mRecyclerView = null;
    target.refreshLayout = null;

    // Removing the listeners drops the anonymous classes' hold on the activity through the views.
    view2131624241.setOnClickListener(null);
    view2131624241 = null;
    view2131624242.setOnClickListener(null);
    view2131624242 = null;
  }
}
