/*
 * Binds CreditShopActivity's annotated view fields by looking up each id under the source view. It
 * attaches debounced click listeners to the return and carbon sink views, and both forward to
 * target.onClick. Those two views are kept in fields so unbind can detach their listeners. unbind
 * nulls every bound field and the target, so a second call throws IllegalStateException.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.zalvivio.cooperation.R;

public class CreditShopActivity_ViewBinding<T extends CreditShopActivity> implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which marks the binding as cleared.
   */
  protected T target;

  /**
   * Holds the return_layout view so unbind can remove its listener.
   */
  private View view2131689668;

  /**
   * Holds the carbon_sink_layout view so unbind can remove its listener.
   */
  private View view2131689823;

  @UiThread
  public CreditShopActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or its view has another type; the quoted
    // text names the field in that error.
    target.mBackgroundBanner = Utils.findRequiredViewAsType(source, R.id.banner_guide_background, "field 'mBackgroundBanner'", BGABanner.class);
    target.themeGrid = Utils.findRequiredViewAsType(source, R.id.theme_grid, "field 'themeGrid'", GridView.class);
    target.goodGrid = Utils.findRequiredViewAsType(source, R.id.good_grid, "field 'goodGrid'", GridView.class);
    target.virtualGrid = Utils.findRequiredViewAsType(source, R.id.virtual_grid, "field 'virtualGrid'", GridView.class);
    target.meCredit = Utils.findRequiredViewAsType(source, R.id.me_credit, "field 'meCredit'", TextView.class);
    target.meHead = Utils.findRequiredViewAsType(source, R.id.head, "field 'meHead'", ImageView.class);
    target.meName = Utils.findRequiredViewAsType(source, R.id.me_name, "field 'meName'", TextView.class);
    target.bannerContainer = Utils.findRequiredViewAsType(source, R.id.banner_container, "field 'bannerContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131689668 = view;
    // ButterKnife's debouncing listener filters rapid repeated taps before forwarding the click to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.carbon_sink_layout, "method 'onClick'");
    view2131689823 = view;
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
    // A null target means unbind already ran; repeating it throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBackgroundBanner = null;
    target.themeGrid = null;
    target.goodGrid = null;
    target.virtualGrid = null;
    target.meCredit = null;
    target.meHead = null;
    target.meName = null;
    target.bannerContainer = null;

    // Removing the listeners drops the anonymous classes' captured reference to target.
    view2131689668.setOnClickListener(null);
    view2131689668 = null;
    view2131689823.setOnClickListener(null);
    view2131689823 = null;

    this.target = null;
  }
}
