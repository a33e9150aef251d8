// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.driver.recordpath;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.amap.api.maps.MapView;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds three fields of DateRouteRecordActivity and routes clicks from three layouts to its
 * onClick, keeping each clicked view in a field so unbind can detach it.
 */
public class DateRouteRecordActivity_ViewBinding<T extends DateRouteRecordActivity> implements Unbinder {
  protected T target;

  private View view2131624091;

  private View view2131624236;

  private View view2131624237;

  @UiThread
  public DateRouteRecordActivity_ViewBinding(T target) {
    // Searches the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DateRouteRecordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error quoting its description text if the id is absent or
    // the view has the wrong type; mapView must be the imported MapView class.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.operateLayout = Utils.findRequiredViewAsType(source, R.id.operate_layout, "field 'operateLayout'", RelativeLayout.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131624091 = view;
    // All three listeners call the same onClick, so that method must tell the sources apart by the
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_time_layout, "method 'onClick'");
    view2131624236 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_layout, "method 'onClick'");
    view2131624237 = view;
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
    // A second unbind throws, since the first one sets target to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.operateLayout = null;
    target.timeText = null;

    // Removing the listeners matters because each anonymous listener captures target, so a view
    // that outlives the activity would otherwise keep it reachable.
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624236.setOnClickListener(null);
    view2131624236 = null;
    view2131624237.setOnClickListener(null);
    view2131624237 = null;
  }
}
