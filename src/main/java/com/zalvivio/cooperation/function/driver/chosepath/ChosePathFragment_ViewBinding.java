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
 * Binds ChosePathFragment's path list and its home and work images to its fields, and routes taps
 * on the home and work layouts to its OnClick.
 */
public class ChosePathFragment_ViewBinding<T extends ChosePathFragment> implements Unbinder {
  protected T target;

  private View view2131624164;

  private View view2131624163;

  /**
   * No constructor takes only the target: the caller passes the fragment's inflated root view, and
   * every lookup searches below it.
   */
  @UiThread
  public ChosePathFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id throws, and the quoted text names the field or method in the message.
    target.pathListView = Utils.findRequiredViewAsType(source, R.id.path_list, "field 'pathListView'", ListView.class);
    target.homeImage = Utils.findRequiredViewAsType(source, R.id.home_image, "field 'homeImage'", ImageView.class);
    target.workImage = Utils.findRequiredViewAsType(source, R.id.work_image, "field 'workImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.home_layout, "method 'OnClick'");
    view2131624164 = view;
    // Both layouts share OnClick, which must branch on the clicked view; the debouncing listener
    // drops a tap that lands before the last accepted tap's re-enable has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pathListView = null;
    target.homeImage = null;
    target.workImage = null;

    view2131624164.setOnClickListener(null);
    view2131624164 = null;
    view2131624163.setOnClickListener(null);
    view2131624163 = null;
  }
}
