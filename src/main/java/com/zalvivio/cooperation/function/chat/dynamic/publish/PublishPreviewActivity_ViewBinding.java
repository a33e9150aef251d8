// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.dynamic.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the pager and a number label into the target and forwards clicks on back_layout and
 * del_text to target.onClick.
 */
public class PublishPreviewActivity_ViewBinding<T extends PublishPreviewActivity> implements Unbinder {
  protected T target;

  private View view2131624241;

  private View view2131624485;

  @UiThread
  public PublishPreviewActivity_ViewBinding(T target) {
    // Looks views up under the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishPreviewActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if pager or number_text is absent or of another type.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.numberText = Utils.findRequiredViewAsType(source, R.id.number_text, "field 'numberText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onClick'");
    view2131624241 = view;
    // Debounced, so a second tap before the main thread's next turn is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // del_text is held only as a click source, not as a field.
    view = Utils.findRequiredView(source, R.id.del_text, "method 'onClick'");
    view2131624485 = view;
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
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.numberText = null;

    // Removing the listeners keeps the views from holding the target after unbind.
    view2131624241.setOnClickListener(null);
    view2131624241 = null;
    view2131624485.setOnClickListener(null);
    view2131624485 = null;
  }
}
