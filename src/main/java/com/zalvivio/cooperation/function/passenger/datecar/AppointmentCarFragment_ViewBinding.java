/*
 * Wires AppointmentCarFragment's bound fields to views in the inflated layout and routes clicks on
 * operate_text and add_bg_image to its OnClick method. The constructor looks up each required view
 * by id, with a typed cast where the field needs one, and keeps the two clickable views. unbind
 * uses those kept views to detach their listeners, nulls every target field, and then drops the
 * target, so a second call throws IllegalStateException.
 */
package com.zalvivio.cooperation.function.passenger.datecar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.zalvivio.cooperation.R;

public class AppointmentCarFragment_ViewBinding<T extends AppointmentCarFragment> implements Unbinder {
  protected T target;

  /**
   * Holds operate_text only so unbind can remove its click listener.
   */
  private View view2131689907;

  /**
   * Holds add_bg_image only so unbind can remove its click listener.
   */
  private View view2131690239;

  @UiThread
  public AppointmentCarFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.pathRecyclerView = Utils.findRequiredViewAsType(source, R.id.path_list, "field 'pathRecyclerView'", RecyclerView.class);
    target.listView = Utils.findRequiredView(source, R.id.list_layout, "field 'listView'");
    view = Utils.findRequiredView(source, R.id.add_bg_image, "field 'addImage' and method 'OnClick'");
    target.addImage = Utils.castView(view, R.id.add_bg_image, "field 'addImage'", ImageView.class);
    view2131690239 = view;
    // The debouncing listener ignores rapid repeat taps, so one tap reaches OnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.waitView = Utils.findRequiredView(source, R.id.wait_view, "field 'waitView'");
    target.waitTimeText = Utils.findRequiredViewAsType(source, R.id.wait_time_text, "field 'waitTimeText'", TextView.class);
    target.waitStartText = Utils.findRequiredViewAsType(source, R.id.wait_start_text, "field 'waitStartText'", TextView.class);
    target.waitEndText = Utils.findRequiredViewAsType(source, R.id.wait_end_text, "field 'waitEndText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.operate_text, "field 'operateText' and method 'OnClick'");
    target.operateText = Utils.castView(view, R.id.operate_text, "field 'operateText'", TextView.class);
    view2131689907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'lottieAnimationView'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because the target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pathRecyclerView = null;
    target.listView = null;
    target.addImage = null;
    target.waitView = null;
    target.waitTimeText = null;
    target.waitStartText = null;
    target.waitEndText = null;
    target.operateText = null;
    target.lottieAnimationView = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    view2131689907.setOnClickListener(null);
    view2131689907 = null;
    view2131690239.setOnClickListener(null);
    view2131690239 = null;

    this.target = null;
  }
}
