// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.driver.chosepath;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds ChosePathActivity's work and home images and its path list to its fields, and routes taps
 * on four layouts to its OnClick; unbind reverses both.
 */
public class ChosePathActivity_ViewBinding<T extends ChosePathActivity> implements Unbinder {
  protected T target;

  /**
   * The four click views are kept in these fields so unbind can take their listeners off again.
   */
  private View view2131624162;

  private View view2131624163;

  private View view2131624164;

  private View view2131624165;

  @UiThread
  public ChosePathActivity_ViewBinding(T target) {
    // Searches the whole window from its decor view, so the layout must already be set, or the
    // lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChosePathActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when its id is absent, and the quoted text names the field or method in
    // that exception.
    target.workImage = Utils.findRequiredViewAsType(source, R.id.work_image, "field 'workImage'", ImageView.class);
    target.homeImage = Utils.findRequiredViewAsType(source, R.id.home_image, "field 'homeImage'", ImageView.class);
    target.pathListView = Utils.findRequiredViewAsType(source, R.id.path_list, "field 'pathListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.navi_go_layout, "method 'OnClick'");
    view2131624162 = view;
    // The debouncing listener drops a tap that lands before the re-enable posted after the last
    // accepted tap has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Four views share OnClick, so it must tell them apart by the clicked view's id.
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_layout, "method 'OnClick'");
    view2131624163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_layout, "method 'OnClick'");
    view2131624164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_go_layout, "method 'OnClick'");
    view2131624165 = view;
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
    // target is read and nulled before the fields are cleared, so a repeated unbind throws here
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.workImage = null;
    target.homeImage = null;
    target.pathListView = null;

    // Detaching the listeners releases the anonymous classes that hold the activity.
    view2131624162.setOnClickListener(null);
    view2131624162 = null;
    view2131624163.setOnClickListener(null);
    view2131624163 = null;
    view2131624164.setOnClickListener(null);
    view2131624164 = null;
    view2131624165.setOnClickListener(null);
    view2131624165 = null;
  }
}
