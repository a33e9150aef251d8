/*
 * Binds views from a DateCarFragment layout into the fragment's fields and routes six clickable
 * views to its single OnClick method, following ButterKnife's Unbinder pattern. The constructor
 * does every lookup at once, and unbind reverses it by nulling the thirteen fields and detaching
 * each click listener. unbind may run only once per instance; after that, target is null.
 */
package com.zalvivio.cooperation.function.driver.datecar;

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

public class DateCarFragment_ViewBinding<T extends DateCarFragment> implements Unbinder {
  protected T target;

  /**
   * These six fields keep the clickable views so that unbind can clear their listeners; they hold
   * no other state.
   */
  private View view2131689907;

  private View view2131690444;

  private View view2131689764;

  private View view2131690448;

  private View view2131689767;

  private View view2131690449;

  /**
   * Must run on the UI thread. Each findRequired call throws if the id is missing from source, and
   * the quoted text names the field or method in that error.
   */
  @UiThread
  public DateCarFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.endName = Utils.findRequiredViewAsType(source, R.id.end_text, "field 'endName'", TextView.class);
    target.startName = Utils.findRequiredViewAsType(source, R.id.start_text, "field 'startName'", TextView.class);
    target.recordRecyclerView = Utils.findRequiredViewAsType(source, R.id.record_path_list, "field 'recordRecyclerView'", RecyclerView.class);
    target.usedRecyclerView = Utils.findRequiredViewAsType(source, R.id.used_path_list, "field 'usedRecyclerView'", RecyclerView.class);
    target.beginView = Utils.findRequiredView(source, R.id.begin_view, "field 'beginView'");
    target.waitView = Utils.findRequiredView(source, R.id.wait_view, "field 'waitView'");
    target.waitTimeText = Utils.findRequiredViewAsType(source, R.id.wait_time_text, "field 'waitTimeText'", TextView.class);
    target.waitStartText = Utils.findRequiredViewAsType(source, R.id.wait_start_text, "field 'waitStartText'", TextView.class);
    target.waitEndText = Utils.findRequiredViewAsType(source, R.id.wait_end_text, "field 'waitEndText'", TextView.class);
    // operateText is both a bound field and a click source, so it is looked up once as a plain
    // View, cast to TextView, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.operate_text, "field 'operateText' and method 'OnClick'");
    target.operateText = Utils.castView(view, R.id.operate_text, "field 'operateText'", TextView.class);
    view2131689907 = view;
    // DebouncingOnClickListener filters rapid repeated taps before forwarding the clicked view.
    // OnClick receives views from all six sources and gets the view as its only clue to which one
    // fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.lottieAnimationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'lottieAnimationView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.me_path_text, "field 'mePathText' and method 'OnClick'");
    target.mePathText = Utils.castView(view, R.id.me_path_text, "field 'mePathText'", TextView.class);
    view2131690444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.usePathImage = Utils.findRequiredViewAsType(source, R.id.used_path_image, "field 'usePathImage'", ImageView.class);
    // These four layouts only carry clicks and have no field in the fragment.
    view = Utils.findRequiredView(source, R.id.start_layout, "method 'OnClick'");
    view2131689764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_layout, "method 'OnClick'");
    view2131689767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_path_layout, "method 'OnClick'");
    view2131690448 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.used_path_layout, "method 'OnClick'");
    view2131690449 = view;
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

    target.endName = null;
    target.startName = null;
    target.recordRecyclerView = null;
    target.usedRecyclerView = null;
    target.beginView = null;
    target.waitView = null;
    target.waitTimeText = null;
    target.waitStartText = null;
    target.waitEndText = null;
    target.operateText = null;
    target.lottieAnimationView = null;
    target.mePathText = null;
    target.usePathImage = null;

    // Detaching the listeners drops the anonymous classes that hold target, so these views stop
    // referencing the fragment.
    view2131689907.setOnClickListener(null);
    view2131689907 = null;
    view2131690444.setOnClickListener(null);
    view2131690444 = null;
    view2131689764.setOnClickListener(null);
    view2131689764 = null;
    view2131689767.setOnClickListener(null);
    view2131689767 = null;
    view2131690448.setOnClickListener(null);
    view2131690448 = null;
    view2131690449.setOnClickListener(null);
    view2131690449 = null;

    // Cleared last, so the check at the top catches repeat calls.
    this.target = null;
  }
}
