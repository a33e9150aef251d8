// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.sidemenu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds MeMenuFragment's avatar, nickname and three balance text views, and sends clicks on the
 * avatar and eleven menu rows to one onClick. Compared with MeMenuActivity_ViewBinding it has no
 * return_layout row, no banner or bannerContainer, and no constructor that finds a root by itself.
 */
public class MeMenuFragment_ViewBinding<T extends MeMenuFragment> implements Unbinder {
  protected T target;

  /**
   * This field and the eleven below keep the clickable views so unbind can remove their listeners.
   */
  private View view2131624226;

  private View view2131624318;

  private View view2131624368;

  private View view2131624369;

  private View view2131624350;

  private View view2131624370;

  private View view2131624371;

  private View view2131624372;

  private View view2131624311;

  private View view2131624373;

  private View view2131624374;

  private View view2131624375;

  /**
   * A fragment has no getWindow, so the caller must supply the root to search; every id looked up
   * below must exist under it, or the constructor throws IllegalStateException.
   */
  @UiThread
  public MeMenuFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Found once and then cast, because the avatar serves both as the head field and as a click
    // source.
    view = Utils.findRequiredView(source, R.id.head, "field 'head' and method 'onClick'");
    target.head = Utils.castView(view, R.id.head, "field 'head'", ImageView.class);
    view2131624226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound to name_text even though the field is nickName; the three balance views follow, each
    // required and checked to be a TextView.
    target.nickName = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nickName'", TextView.class);
    target.availableCarbonText = Utils.findRequiredViewAsType(source, R.id.available_carbon, "field 'availableCarbonText'", TextView.class);
    target.availableCreditText = Utils.findRequiredViewAsType(source, R.id.available_credit, "field 'availableCreditText'", TextView.class);
    target.availableCouponText = Utils.findRequiredViewAsType(source, R.id.available_coupon, "field 'availableCouponText'", TextView.class);
    // Each remaining row is click-only: the fragment gets no field for it, and every listener
    // forwards to the same onClick, which must branch on the view's id.
    view = Utils.findRequiredView(source, R.id.setting_layout, "method 'onClick'");
    view2131624318 = view;
    // Drops rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cm_detail_layout, "method 'onClick'");
    view2131624368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cooperation_layout, "method 'onClick'");
    view2131624369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_layout, "method 'onClick'");
    view2131624350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.trail_layout, "method 'onClick'");
    view2131624370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dynamic_layout, "method 'onClick'");
    view2131624371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // info_auth_layout, project_layout and the rows after them are required like the rest;
    // dropping one from the layout fails binding instead of skipping the row.
    view = Utils.findRequiredView(source, R.id.info_auth_layout, "method 'onClick'");
    view2131624372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.project_layout, "method 'onClick'");
    view2131624311 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_layout, "method 'onClick'");
    view2131624373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.coupon_layout, "method 'onClick'");
    view2131624374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // If any required lookup throws, the constructor fails, so no partly bound instance reaches
    // the caller.
    view = Utils.findRequiredView(source, R.id.credit_collection_layout, "method 'onClick'");
    view2131624375 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Must be called at most once, and overriding subclasses must call it, as CallSuper requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards the view fields below, which a first unbind has already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes the guard above fire on any later call.
    this.target = null;

    // Clearing these leaves the fragment holding no views from this binding.
    target.head = null;
    target.nickName = null;
    target.availableCarbonText = null;
    target.availableCreditText = null;
    target.availableCouponText = null;

    // Listeners are detached before each field is nulled, because each listener captures the
    // fragment and would keep it reachable from a surviving view.
    view2131624226.setOnClickListener(null);
    view2131624226 = null;
    view2131624318.setOnClickListener(null);
    view2131624318 = null;
    view2131624368.setOnClickListener(null);
    view2131624368 = null;
    view2131624369.setOnClickListener(null);
    view2131624369 = null;
    view2131624350.setOnClickListener(null);
    view2131624350 = null;
    view2131624370.setOnClickListener(null);
    view2131624370 = null;
    view2131624371.setOnClickListener(null);
    view2131624371 = null;
    view2131624372.setOnClickListener(null);
    view2131624372 = null;
    view2131624311.setOnClickListener(null);
    view2131624311 = null;
    view2131624373.setOnClickListener(null);
    view2131624373 = null;
    view2131624374.setOnClickListener(null);
    view2131624374 = null;
    view2131624375.setOnClickListener(null);
    view2131624375 = null;
  }
}
