/*
 * Connects ThemeChangeActivity's annotated fields and click handler to views found inside source,
 * and undoes that in unbind. Each lookup is a required one, labelled with the field or method it
 * serves. theme_use is looked up once and used both as a field and as a click target. Both
 * clickable views route through DebouncingOnClickListener to target.onClick, which switches on the
 * view id.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.theme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.helper.recyclerview.RecyclerViewPager;

public class ThemeChangeActivity_ViewBinding<T extends ThemeChangeActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener from the theme_use view.
   */
  private View view2131690139;

  /**
   * Kept so unbind can remove the listener from the return_layout view.
   */
  private View view2131689668;

  @UiThread
  public ThemeChangeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mRecyclerView'", RecyclerViewPager.class);
    target.themeName = Utils.findRequiredViewAsType(source, R.id.theme_name, "field 'themeName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.theme_use, "field 'themeUse' and method 'onClick'");
    target.themeUse = Utils.castView(view, R.id.theme_use, "field 'themeUse'", TextView.class);
    view2131690139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contentBg = Utils.findRequiredViewAsType(source, R.id.content_bg, "field 'contentBg'", ImageView.class);
    target.meCredit = Utils.findRequiredViewAsType(source, R.id.me_credit, "field 'meCredit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131689668 = view;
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
    // target is cleared at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.themeName = null;
    target.themeUse = null;
    target.contentBg = null;
    target.meCredit = null;

    // Removing the listeners stops the views from calling back into the activity after unbinding.
    view2131690139.setOnClickListener(null);
    view2131690139 = null;
    view2131689668.setOnClickListener(null);
    view2131689668 = null;

    this.target = null;
  }
}
