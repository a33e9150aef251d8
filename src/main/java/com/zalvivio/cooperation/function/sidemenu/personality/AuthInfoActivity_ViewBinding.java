// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.sidemenu.personality;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for AuthInfoActivity: the constructor attaches click listeners to four
 * views and unbind detaches them; no fields of the activity are bound.
 */
public class AuthInfoActivity_ViewBinding<T extends AuthInfoActivity> implements Unbinder {
  protected T target;

  /**
   * These four fields hold identity_layout, return_layout, car_info_layout and couple_info_layout,
   * in that order, and are kept only so unbind can remove their listeners.
   */
  private View view2131624125;

  private View view2131624091;

  private View view2131624126;

  private View view2131624127;

  @UiThread
  public AuthInfoActivity_ViewBinding(T target) {
    // Uses the activity's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, so all four views must exist in
    // the layout.
    view = Utils.findRequiredView(source, R.id.identity_layout, "method 'onClick'");
    view2131624125 = view;
    // The debouncing listener ignores a click that follows a handled one too closely, so a double
    // tap runs onClick once; all four views call the same target.onClick, which must branch on the
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_info_layout, "method 'onClick'");
    view2131624126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.couple_info_layout, "method 'onClick'");
    view2131624127 = view;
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
    // A second call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity reachable.
    view2131624125.setOnClickListener(null);
    view2131624125 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624126.setOnClickListener(null);
    view2131624126 = null;
    view2131624127.setOnClickListener(null);
    view2131624127 = null;
  }
}
