// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.dynamic.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the target activity's views by id into its fields and routes clicks on three views to
 * target.onClick. unbind undoes both.
 */
public class IsPublicActivity_ViewBinding<T extends IsPublicActivity> implements Unbinder {
  protected T target;

  /**
   * The click sources are kept so unbind can remove their listeners.
   */
  private View view2131624352;

  private View view2131624353;

  private View view2131624259;

  @UiThread
  public IsPublicActivity_ViewBinding(T target) {
    // Uses the window's decor view as the search root, so the activity must already have its
    // content view set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IsPublicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, so a
    // layout change fails here, at bind time.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.no_public_view, "field 'noPublicView' and method 'onClick'");
    target.noPublicView = view;
    view2131624352 = view;
    // The debouncing listener ignores a click that comes before the main thread's next turn after
    // a handled one, which blocks double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.public_view, "field 'publicView' and method 'onClick'");
    target.publicView = view;
    view2131624353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.publicCheck = Utils.findRequiredViewAsType(source, R.id.public_check, "field 'publicCheck'", CheckBox.class);
    target.noPublicCheck = Utils.findRequiredViewAsType(source, R.id.no_public_check, "field 'noPublicCheck'", CheckBox.class);
    // left_layout is bound only for its click; no field holds it.
    view = Utils.findRequiredView(source, R.id.left_layout, "method 'onClick'");
    view2131624259 = view;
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
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleText = null;
    target.noPublicView = null;
    target.publicView = null;
    target.publicCheck = null;
    target.noPublicCheck = null;

    // Detaching the listeners drops the views' references to the target.
    view2131624352.setOnClickListener(null);
    view2131624352 = null;
    view2131624353.setOnClickListener(null);
    view2131624353 = null;
    view2131624259.setOnClickListener(null);
    view2131624259 = null;
  }
}
