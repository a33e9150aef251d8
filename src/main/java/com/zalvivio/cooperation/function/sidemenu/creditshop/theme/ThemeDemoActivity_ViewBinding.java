/*
 * Binds a ThemeDemoActivity's button, text and image fields to views in its layout, and routes
 * clicks on the button to the activity's OnClick; unbind undoes all of it. The constructor needs
 * the three ids present in the source view, and unbind may run only once per binding because
 * clearing target is what marks it as released.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.theme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

public class ThemeDemoActivity_ViewBinding<T extends ThemeDemoActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can still detach the click listener after the target's button field has
   * been nulled.
   */
  private View view2131690143;

  @UiThread
  public ThemeDemoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.use_theme, "field 'useTheme' and method 'OnClick'");
    target.useTheme = Utils.castView(view, R.id.use_theme, "field 'useTheme'", Button.class);
    view2131690143 = view;
    // The debouncing listener drops a click that follows too closely on the previous one, so a
    // quick double tap reaches OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.useAfter = Utils.findRequiredViewAsType(source, R.id.use_after, "field 'useAfter'", TextView.class);
    target.homePageImage = Utils.findRequiredViewAsType(source, R.id.home_page_image, "field 'homePageImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.useTheme = null;
    target.useAfter = null;
    target.homePageImage = null;

    view2131690143.setOnClickListener(null);
    view2131690143 = null;

    this.target = null;
  }
}
