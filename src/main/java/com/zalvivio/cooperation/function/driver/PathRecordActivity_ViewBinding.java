// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.driver;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds PathRecordActivity's two name texts and two line views to its fields and sends taps on
 * three layouts to its onClick; unbind clears both.
 */
public class PathRecordActivity_ViewBinding<T extends PathRecordActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these three view fields is kept only so unbind can take its listener off again.
   */
  private View view2131624162;

  private View view2131624165;

  private View view2131624428;

  @UiThread
  public PathRecordActivity_ViewBinding(T target) {
    // Searches from the window's decor view, so the activity's content view must be set before
    // this runs or the lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PathRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when its id is missing from the layout, and the quoted text names
    // the field or method in that exception.
    target.pathNameText = Utils.findRequiredViewAsType(source, R.id.path_go_name, "field 'pathNameText'", TextView.class);
    target.recordNameText = Utils.findRequiredViewAsType(source, R.id.record_go_name, "field 'recordNameText'", TextView.class);
    target.pathLineView = Utils.findRequiredView(source, R.id.path_go_line, "field 'pathLineView'");
    target.recordLineView = Utils.findRequiredView(source, R.id.record_go_line, "field 'recordLineView'");
    view = Utils.findRequiredView(source, R.id.navi_go_layout, "method 'onClick'");
    view2131624162 = view;
    // The debouncing listener drops a tap that lands before the re-enable posted after the last
    // accepted tap has run, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three layouts share onClick, which must branch on the view passed in.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_go_layout, "method 'onClick'");
    view2131624165 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.path_go_layout, "method 'onClick'");
    view2131624428 = view;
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
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pathNameText = null;
    target.recordNameText = null;
    target.pathLineView = null;
    target.recordLineView = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    view2131624162.setOnClickListener(null);
    view2131624162 = null;
    view2131624165.setOnClickListener(null);
    view2131624165 = null;
    view2131624428.setOnClickListener(null);
    view2131624428 = null;
  }
}
