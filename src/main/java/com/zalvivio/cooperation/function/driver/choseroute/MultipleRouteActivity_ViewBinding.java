// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.driver.choseroute;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.map.amap.CPMapView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds MultipleRouteActivity's map, route-choice row, texts and tabs view to its fields and sends
 * taps on the back, date-time and select-route views to OnClick; unbind undoes both.
 */
public class MultipleRouteActivity_ViewBinding<T extends MultipleRouteActivity> implements Unbinder {
  protected T target;

  /**
   * The three click views are kept in these fields so unbind can remove their listeners.
   */
  private View view2131624091;

  private View view2131624236;

  private View view2131624399;

  /**
   * Searches the activity's whole window, so setContentView must have run before this is called.
   */
  @UiThread
  public MultipleRouteActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MultipleRouteActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing from the layout, with the quoted text naming the
    // field or method, so a layout that drops one of these views fails here and not at first use.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", CPMapView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.mHomeRadioGroup, "field 'radioGroup'", LinearLayout.class);
    target.routeRoads = Utils.findRequiredViewAsType(source, R.id.route_roads, "field 'routeRoads'", TextView.class);
    target.destName = Utils.findRequiredViewAsType(source, R.id.dest_name, "field 'destName'", TextView.class);
    target.tabs = Utils.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.selectText = Utils.findRequiredViewAsType(source, R.id.select_text, "field 'selectText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'OnClick'");
    view2131624091 = view;
    // The debouncing listener drops a tap that lands before the re-enable posted after the last
    // accepted tap has run, so a double tap runs OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views call the same OnClick, which has to tell them apart by the clicked
        // view's id.
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_time_layout, "method 'OnClick'");
    view2131624236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_route, "method 'OnClick'");
    view2131624399 = view;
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
    // Taking target and nulling the field first makes a second unbind fail with the exception
    // rather than clear twice.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.radioGroup = null;
    target.routeRoads = null;
    target.destName = null;
    target.tabs = null;
    target.selectText = null;
    target.timeText = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624236.setOnClickListener(null);
    view2131624236 = null;
    view2131624399.setOnClickListener(null);
    view2131624399 = null;
  }
}
