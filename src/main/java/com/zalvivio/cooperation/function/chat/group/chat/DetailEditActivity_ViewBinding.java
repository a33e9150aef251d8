// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.group.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the edit screen's title, confirm button and text field, and sends confirm and return
 * clicks to the activity's onClick.
 */
public class DetailEditActivity_ViewBinding<T extends DetailEditActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the confirm_text view so its listener can be removed in unbind.
   */
  private View view2131624123;

  /**
   * Holds the return_layout view, which has a listener but no target field.
   */
  private View view2131624091;

  @UiThread
  public DetailEditActivity_ViewBinding(T target) {
    // The decor view is the lookup root, so setContentView must already have run when this
    // constructor is called.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    // Found as a View and then cast to TextView, so the same object serves both as
    // target.confirmText and as the click source.
    view = Utils.findRequiredView(source, R.id.confirm_text, "field 'confirmText' and method 'onClick'");
    target.confirmText = Utils.castView(view, R.id.confirm_text, "field 'confirmText'", TextView.class);
    view2131624123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.content_edit, "field 'contentEdit'", EditText.class);
    // Both click views call the same onClick, so the activity can tell them apart only by the View
    // argument it receives.
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131624091 = view;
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
    // Nulling target first turns a repeated unbind into an IllegalStateException.
    this.target = null;

    target.titleText = null;
    target.confirmText = null;
    target.contentEdit = null;

    // The activity's fields were cleared above, but these private references still point at the
    // views, so each one is detached and nulled here.
    view2131624123.setOnClickListener(null);
    view2131624123 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
  }
}
