// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds a driver fragment's home and work route texts, its destination trigger, and the location
 * and introduce taps onto an AtOnceFragment. Each of the five views sends its taps to the
 * fragment's onClick, which gets the clicked view as its only clue.
 */
public class AtOnceFragment_ViewBinding<T extends AtOnceFragment> implements Unbinder {
  protected T target;

  /**
   * Each of these five fields holds a tapped view only so unbind can detach its listener; three of
   * them are also fields on the fragment.
   */
  private View view2131624616;

  private View view2131624617;

  private View view2131624618;

  private View view2131624195;

  private View view2131624619;

  @UiThread
  public AtOnceFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup feeds both the field and the click handler, and the description names both so a
    // missing view fails with a message that covers each use.
    view = Utils.findRequiredView(source, R.id.route_home, "field 'homeText' and method 'onClick'");
    // castView throws, naming the field, when the found view is not a TextView.
    target.homeText = Utils.castView(view, R.id.route_home, "field 'homeText'", TextView.class);
    view2131624616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.route_work, "field 'workText' and method 'onClick'");
    target.workText = Utils.castView(view, R.id.route_work, "field 'workText'", TextView.class);
    view2131624617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dest_trigger_layout, "field 'destTrigger' and method 'onClick'");
    // The destination trigger must be a RelativeLayout in the layout or this cast throws.
    target.destTrigger = Utils.castView(view, R.id.dest_trigger_layout, "field 'destTrigger'", RelativeLayout.class);
    view2131624618 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Location and introduce are tap-only, so only the listener fields keep a reference to them.
    view = Utils.findRequiredView(source, R.id.location_layout, "method 'onClick'");
    view2131624195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.d_introduce, "method 'onClick'");
    view2131624619 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind throw instead of touching a fragment that
    // may already be gone.
    this.target = null;

    // Only the three views the fragment declares are nulled here; the two tap-only views never
    // reached it.
    target.homeText = null;
    target.workText = null;
    target.destTrigger = null;

    // Removes all five listeners through the held views, which covers the two views the fragment
    // cannot reach itself.
    view2131624616.setOnClickListener(null);
    view2131624616 = null;
    view2131624617.setOnClickListener(null);
    view2131624617 = null;
    view2131624618.setOnClickListener(null);
    view2131624618 = null;
    view2131624195.setOnClickListener(null);
    view2131624195 = null;
    view2131624619.setOnClickListener(null);
    view2131624619 = null;
  }
}
