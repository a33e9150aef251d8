// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.passenger.datecar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.map.amap.CPMapView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the driver detail screen's name, time, head image and map view into the target, and sends
 * taps on the back image and the confirm text to onClick.
 */
public class DateDriverDetailActivity_ViewBinding<T extends DateDriverDetailActivity> implements Unbinder {
  protected T target;

  private View view2131624232;

  private View view2131624123;

  /**
   * Uses the activity's decor view as the root, so it must run after setContentView.
   */
  @UiThread
  public DateDriverDetailActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DateDriverDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", ImageView.class);
    // The map view is only located and cast here; nothing in this class forwards lifecycle calls
    // to it.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", CPMapView.class);
    // back_image and confirm_text are held only so unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.back_image, "method 'onClick'");
    view2131624232 = view;
    // Debounced listener: a second tap before the previous tap's posted re-enable runs is dropped,
    // so a double tap on confirm reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_text, "method 'onClick'");
    view2131624123 = view;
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
    // A repeated unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameText = null;
    target.timeText = null;
    target.headImage = null;
    // Clearing mapView only drops the reference; no map cleanup happens here.
    target.mapView = null;

    view2131624232.setOnClickListener(null);
    view2131624232 = null;
    view2131624123.setOnClickListener(null);
    view2131624123 = null;
  }
}
