// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.map.amap.CPMapView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the driver match screen's name text, map view, start and end point texts, and the cancel
 * and confirm taps onto a DriverMatchActivity; unbind clears all of them.
 */
public class DriverMatchActivity_ViewBinding<T extends DriverMatchActivity> implements Unbinder {
  protected T target;

  /**
   * Holds a tapped view only so unbind can remove its listener; the activity gets no field for
   * cancel or confirm.
   */
  private View view2131624253;

  private View view2131624123;

  @UiThread
  public DriverMatchActivity_ViewBinding(T target) {
    // Uses the window's decor view as the lookup root, so the activity must have set its content
    // view before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DriverMatchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    // The lookup also casts to CPMapView and throws if the view with this id is missing or is
    // another type.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", CPMapView.class);
    target.startPointText = Utils.findRequiredViewAsType(source, R.id.start_point_text, "field 'startPointText'", TextView.class);
    target.endPointText = Utils.findRequiredViewAsType(source, R.id.end_point_text, "field 'endPointText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_text, "method 'OnClick'");
    view2131624253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_text, "method 'OnClick'");
    view2131624123 = view;
    // Cancel and confirm both go to the same OnClick method, and the clicked view it receives is
    // the only thing that tells the two taps apart.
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
    T target = this.target;
    // Calling unbind twice throws, because the target reference is already null after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameText = null;
    target.mapView = null;
    target.startPointText = null;
    target.endPointText = null;

    // Listeners are removed from the views held here, since the activity has no fields for these
    // two views.
    view2131624253.setOnClickListener(null);
    view2131624253 = null;
    view2131624123.setOnClickListener(null);
    view2131624123 = null;
  }
}
