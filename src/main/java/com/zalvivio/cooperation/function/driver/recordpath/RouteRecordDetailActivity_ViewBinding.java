// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.driver.recordpath;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.amap.api.maps.MapView;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds mapView, menuView and operateLayout of RouteRecordDetailActivity and routes clicks from
 * edit_menu, return_layout and register_layout to onClick.
 */
public class RouteRecordDetailActivity_ViewBinding<T extends RouteRecordDetailActivity> implements Unbinder {
  protected T target;

  private View view2131624264;

  private View view2131624091;

  private View view2131624237;

  @UiThread
  public RouteRecordDetailActivity_ViewBinding(T target) {
    // Looks views up under the decor view, which holds them only after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RouteRecordDetailActivity_ViewBinding(final T target,
      View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    // edit_menu is both the menuView field and a click source; the shared lookup is cast to
    // ImageView and fails with an error if it is another type.
    view = Utils.findRequiredView(source, R.id.edit_menu, "field 'menuView' and method 'onClick'");
    target.menuView = Utils.castView(view, R.id.edit_menu, "field 'menuView'", ImageView.class);
    view2131624264 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Each lookup is independent, so binding a plain field between click bindings does not change
    // how any of them behave.
    target.operateLayout = Utils.findRequiredViewAsType(source, R.id.operate_layout, "field 'operateLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131624091 = view;
    // Every listener forwards to the same onClick, which distinguishes sources by view id.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.mapView = null;
    target.menuView = null;
    target.operateLayout = null;

    // menuView's view still carries its listener; nulling the field does not detach it, so it is
    // removed here through view2131624264.
    view2131624264.setOnClickListener(null);
    view2131624264 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624237.setOnClickListener(null);
    view2131624237 = null;
  }
}
