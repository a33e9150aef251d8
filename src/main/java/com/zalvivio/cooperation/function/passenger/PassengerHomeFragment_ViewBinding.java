// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.passenger;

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
 * Binds the passenger home fragment's tab texts, tab lines, title bar and switch image into the
 * target, and routes taps on six views to its onClick; unbind clears both. There is no
 * one-argument constructor, so the caller passes the fragment's root view as source.
 */
public class PassengerHomeFragment_ViewBinding<T extends PassengerHomeFragment> implements Unbinder {
  protected T target;

  private View view2131624682;

  private View view2131624638;

  private View view2131624639;

  private View view2131624640;

  private View view2131624641;

  private View view2131624642;

  /**
   * source must already contain all these ids; each missing or wrongly typed view throws, with the
   * quoted description in the message.
   */
  @UiThread
  public PassengerHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.onceNameText = Utils.findRequiredViewAsType(source, R.id.at_once_name, "field 'onceNameText'", TextView.class);
    target.dateNameText = Utils.findRequiredViewAsType(source, R.id.date_car_name, "field 'dateNameText'", TextView.class);
    target.onceLineView = Utils.findRequiredView(source, R.id.at_once_line, "field 'onceLineView'");
    target.dateLineView = Utils.findRequiredView(source, R.id.date_car_line, "field 'dateLineView'");
    // addText is stored as a plain View and also given a listener, both from the one lookup.
    view = Utils.findRequiredView(source, R.id.add_text, "field 'addText' and method 'onClick'");
    target.addText = view;
    view2131624682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six views share this onClick, which has to tell them apart by the passed view's id.
        target.onClick(p0);
      }
    });
    target.titleView = Utils.findRequiredView(source, R.id.title_layout, "field 'titleView'");
    // The uncast view is kept for the listener, while castView gives the typed ImageView for the
    // field and throws if the view is not one.
    view = Utils.findRequiredView(source, R.id.switch_image, "field 'switchImage' and method 'onClick'");
    target.switchImage = Utils.castView(view, R.id.switch_image, "field 'switchImage'", ImageView.class);
    view2131624638 = view;
    // Debounced listener: a tap is ignored until the previous tap's posted re-enable runs, and the
    // flag is shared by every such listener, so two fast taps on different views also reach
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_layout, "method 'onClick'");
    view2131624639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.at_once_layout, "method 'onClick'");
    view2131624640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_go_layout, "method 'onClick'");
    view2131624641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_layout, "method 'onClick'");
    view2131624642 = view;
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
    // A second call fails here, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the seven fields are cleared; the info, at_once, date_go and message views were never
    // stored on the target.
    target.onceNameText = null;
    target.dateNameText = null;
    target.onceLineView = null;
    target.dateLineView = null;
    target.addText = null;
    target.titleView = null;
    target.switchImage = null;

    // Removing each listener releases the target it captured.
    view2131624682.setOnClickListener(null);
    view2131624682 = null;
    view2131624638.setOnClickListener(null);
    view2131624638 = null;
    view2131624639.setOnClickListener(null);
    view2131624639 = null;
    view2131624640.setOnClickListener(null);
    view2131624640 = null;
    view2131624641.setOnClickListener(null);
    view2131624641 = null;
    view2131624642.setOnClickListener(null);
    view2131624642 = null;
  }
}
