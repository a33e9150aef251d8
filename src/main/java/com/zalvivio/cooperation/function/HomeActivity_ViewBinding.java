// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.map.amap.CPMapView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds HomeActivity's mapView field to the R.id.mapView view and holds the activity until unbind
 * clears it.
 */
public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public HomeActivity_ViewBinding(T target) {
    // The one-argument form searches the activity's whole window decor view for the bound ID.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The required lookup throws if the view is absent or is not a CPMapView, so the layout must
    // contain one.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", CPMapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
  }
}
