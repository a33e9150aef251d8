// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.match;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.map.amap.CPMapView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the passenger match screen onto a PassengerMatchActivity: a title bar, a head image, a
 * map, the search and match triggers, the end point text and a cancel area. Four views route their
 * taps to OnClick.
 */
public class PassengerMatchActivity_ViewBinding<T extends PassengerMatchActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the four tapped views so unbind can remove their listeners, even for views that have no
   * field on the activity.
   */
  private View view2131624091;

  private View view2131624421;

  private View view2131624155;

  private View view2131624423;

  @UiThread
  public PassengerMatchActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PassengerMatchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, and the description names both so a
    // missing view fails with a message that mentions each use.
    view = Utils.findRequiredView(source, R.id.return_layout, "field 'titleView' and method 'OnClick'");
    // titleView is typed as a plain View, so no cast is needed here.
    target.titleView = view;
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.headImage = Utils.findRequiredViewAsType(source, R.id.head, "field 'headImage'", ImageView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", CPMapView.class);
    view = Utils.findRequiredView(source, R.id.trigger_search_layout, "field 'searchView' and method 'OnClick'");
    // castView checks the view found above against RelativeLayout and throws, naming the field, if
    // it is another type; the uncast view is kept for the listener.
    target.searchView = Utils.castView(view, R.id.trigger_search_layout, "field 'searchView'", RelativeLayout.class);
    view2131624421 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.endPointText = Utils.findRequiredViewAsType(source, R.id.end_point_text, "field 'endPointText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.trigger_match_layout, "field 'matchView' and method 'OnClick'");
    target.matchView = Utils.castView(view, R.id.trigger_match_layout, "field 'matchView'", RelativeLayout.class);
    view2131624155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The cancel area is only stored as a field with no listener; taps on its cancel text are
    // bound separately just below.
    target.matchCancelView = Utils.findRequiredView(source, R.id.match_cancel_layout, "field 'matchCancelView'");
    view = Utils.findRequiredView(source, R.id.cancel_match_text, "method 'OnClick'");
    view2131624423 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws, so callers must unbind exactly once per binding.
    this.target = null;

    target.titleView = null;
    target.headImage = null;
    target.mapView = null;
    target.searchView = null;
    target.endPointText = null;
    target.matchView = null;
    target.matchCancelView = null;

    // Each of the four listeners is removed before its view reference is dropped; the order
    // between views does not matter.
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624421.setOnClickListener(null);
    view2131624421 = null;
    view2131624155.setOnClickListener(null);
    view2131624155 = null;
    view2131624423.setOnClickListener(null);
    view2131624423 = null;
  }
}
