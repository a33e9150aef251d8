// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.dynamic.publish;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Fills four fields of the target and sends clicks on confirm_text, return_layout and
 * is_public_layout to target.onClick. unbind clears both the fields and the listeners.
 */
public class PublishDynamicActivity_ViewBinding<T extends PublishDynamicActivity> implements Unbinder {
  protected T target;

  private View view2131624123;

  private View view2131624091;

  private View view2131624484;

  @UiThread
  public PublishDynamicActivity_ViewBinding(T target) {
    // Searches from the window's decor view, so the activity's content must be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishDynamicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id or holds a different view type.
    target.imageGrid = Utils.findRequiredViewAsType(source, R.id.image_grid, "field 'imageGrid'", GridView.class);
    target.publicText = Utils.findRequiredViewAsType(source, R.id.public_text, "field 'publicText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_text, "field 'confirmText' and method 'onClick'");
    // confirm_text is looked up once as a View for the listener, then cast to TextView for the
    // field, so both refer to the same view.
    target.confirmText = Utils.castView(view, R.id.confirm_text, "field 'confirmText'", TextView.class);
    view2131624123 = view;
    // Clicks pass through the debouncing listener, which drops a repeat that arrives before the
    // main thread's next turn.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.content_edit, "field 'contentEdit'", EditText.class);
    // return_layout and is_public_layout have no fields; they are bound only to forward clicks.
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.is_public_layout, "method 'onClick'");
    view2131624484 = view;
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
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageGrid = null;
    target.publicText = null;
    target.confirmText = null;
    target.contentEdit = null;

    view2131624123.setOnClickListener(null);
    view2131624123 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624484.setOnClickListener(null);
    view2131624484 = null;
  }
}
