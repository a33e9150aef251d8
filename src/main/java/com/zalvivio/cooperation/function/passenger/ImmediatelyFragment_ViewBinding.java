/*
 * Connects an ImmediatelyFragment to its inflated layout. The constructor looks up each required
 * view in the source view and stores it in the fragment's fields, cast where a type is given.
 * Clickable views get a debouncing listener that forwards every click to the fragment's single
 * onClick, and each one is also kept in a private field so unbind can later remove its listener.
 * unbind clears the fragment's view fields, detaches all listeners and drops the target, so a
 * binder is built once and unbound at most once.
 */
package com.zalvivio.cooperation.function.passenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

/**
 * Typed on T so any subclass of ImmediatelyFragment can be bound, with its inherited fields
 * assigned directly.
 */
public class ImmediatelyFragment_ViewBinding<T extends ImmediatelyFragment> implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, and that null is what makes a second unbind fail.
   */
  protected T target;

  /**
   * Each view-named field holds one view that received a click listener, kept only so unbind can
   * clear that listener; unbind dereferences them without null checks.
   */
  private View view2131690243;

  private View view2131690291;

  private View view2131690292;

  private View view2131690293;

  private View view2131690471;

  private View view2131690473;

  private View view2131690476;

  private View view2131690566;

  private View view2131689705;

  private View view2131689719;

  private View view2131689722;

  private View view2131689725;

  private View view2131689726;

  private View view2131689763;

  private View view2131689802;

  private View view2131689855;

  /**
   * Every lookup here is required: Butterknife's Utils throws an exception naming the quoted field
   * or method when the ID is absent from source, so the layout must contain all of these views
   * before the fragment can be bound.
   */
  @UiThread
  public ImmediatelyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that both fills a field and takes a listener, so the same object can be
    // cast for the field and stored for unbinding.
    View view;
    target.driverInfoView = Utils.findRequiredView(source, R.id.driver_info, "field 'driverInfoView'");
    target.startInfoLayout = Utils.findRequiredView(source, R.id.start_info_layout, "field 'startInfoLayout'");
    target.endInfoLayout = Utils.findRequiredView(source, R.id.end_info_layout, "field 'endInfoLayout'");
    target.clickTakeView = Utils.findRequiredView(source, R.id.take_layout, "field 'clickTakeView'");
    // Looked up once as a plain View, then cast to ImageView for the field; the uncast reference
    // goes to the listener field so unbind works on the exact instance that got the listener.
    view = Utils.findRequiredView(source, R.id.choseCar, "field 'chooseCarView' and method 'onClick'");
    target.chooseCarView = Utils.castView(view, R.id.choseCar, "field 'chooseCarView'", ImageView.class);
    view2131690291 = view;
    // The listener captures the final target parameter, not this.target, so it keeps calling the
    // fragment until unbind removes it; the debouncing base class drops a click that follows a
    // handled one too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All sixteen listeners call the same onClick, so the fragment must work out from its
        // argument which view was clicked.
        target.onClick(p0);
      }
    });
    // Views that need no listener use findRequiredViewAsType, which does the lookup and the cast
    // in one call and keeps no reference in this binder.
    target.driverNameText = Utils.findRequiredViewAsType(source, R.id.driver_name, "field 'driverNameText'", TextView.class);
    target.driverHeaderImage = Utils.findRequiredViewAsType(source, R.id.driver_header, "field 'driverHeaderImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.dest_trigger_layout, "field 'destLayout' and method 'onClick'");
    target.destLayout = Utils.castView(view, R.id.dest_trigger_layout, "field 'destLayout'", RelativeLayout.class);
    view2131690243 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.endText = Utils.findRequiredViewAsType(source, R.id.end_text, "field 'endText'", TextView.class);
    target.startInfoText = Utils.findRequiredViewAsType(source, R.id.start_info_name, "field 'startInfoText'", TextView.class);
    target.endInfoText = Utils.findRequiredViewAsType(source, R.id.end_info_name, "field 'endInfoText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.safety_image, "field 'safetyImage' and method 'onClick'");
    target.safetyImage = Utils.castView(view, R.id.safety_image, "field 'safetyImage'", ImageView.class);
    view2131690293 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.statusText = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusText'", TextView.class);
    target.chatMsgView = Utils.findRequiredViewAsType(source, R.id.chat_msg_layout, "field 'chatMsgView'", RelativeLayout.class);
    target.chatView = Utils.findRequiredView(source, R.id.chat_layout, "field 'chatView'");
    view = Utils.findRequiredView(source, R.id.switch_voice_image, "field 'chatSwitchImage' and method 'onClick'");
    target.chatSwitchImage = Utils.castView(view, R.id.switch_voice_image, "field 'chatSwitchImage'", ImageView.class);
    view2131689719 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chatContentEdit = Utils.findRequiredViewAsType(source, R.id.chat_content_edit, "field 'chatContentEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.msg_show_image, "field 'msgShowImage' and method 'onClick'");
    target.msgShowImage = Utils.castView(view, R.id.msg_show_image, "field 'msgShowImage'", ImageView.class);
    view2131690473 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.msgContainer = Utils.findRequiredViewAsType(source, R.id.msg_content_container, "field 'msgContainer'", LinearLayout.class);
    target.msgContainerScroll = Utils.findRequiredViewAsType(source, R.id.msg_content_container_parent, "field 'msgContainerScroll'", ScrollView.class);
    target.recordSwitchImage = Utils.findRequiredViewAsType(source, R.id.chat_record_voice_image, "field 'recordSwitchImage'", ImageView.class);
    target.chatRecordText = Utils.findRequiredViewAsType(source, R.id.chat_record_text, "field 'chatRecordText'", TextView.class);
    // licenseBigLayout, like several container fields here, is bound as a plain View with no cast,
    // so any view type in the layout is accepted.
    target.licenseBigLayout = Utils.findRequiredView(source, R.id.license_big_layout, "field 'licenseBigLayout'");
    target.licenseBigText = Utils.findRequiredViewAsType(source, R.id.driving_License_big, "field 'licenseBigText'", TextView.class);
    // backDateView takes the uncast View straight into the field, and the same object is saved for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.back_date_layout, "field 'backDateView' and method 'onClick'");
    target.backDateView = view;
    view2131690566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, views are bound only for their click handler: the fragment has no field for
    // them, so the private view field is the sole reference unbind can use.
    view = Utils.findRequiredView(source, R.id.location_layout, "method 'onClick'");
    view2131689763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.p_introduce, "method 'onClick'");
    view2131690292 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_layout, "method 'onClick'");
    view2131689705 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_msg_image, "method 'onClick'");
    view2131689855 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_text_image, "method 'onClick'");
    view2131690476 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.return_info_layout, "method 'onClick'");
    view2131690471 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.trigger_record_layout, "method 'onClick'");
    view2131689726 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_cancel_image, "method 'onClick'");
    view2131689725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_layout, "method 'onClick'");
    view2131689802 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_msg_text, "method 'onClick'");
    view2131689722 = view;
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
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears all 25 view fields so the fragment stops referencing views of a layout that is being
    // torn down; the ten click-only views have no field to clear.
    target.driverInfoView = null;
    target.startInfoLayout = null;
    target.endInfoLayout = null;
    target.clickTakeView = null;
    target.chooseCarView = null;
    target.driverNameText = null;
    target.driverHeaderImage = null;
    target.destLayout = null;
    target.endText = null;
    target.startInfoText = null;
    target.endInfoText = null;
    target.safetyImage = null;
    target.statusText = null;
    target.chatMsgView = null;
    target.chatView = null;
    target.chatSwitchImage = null;
    target.chatContentEdit = null;
    target.msgShowImage = null;
    target.msgContainer = null;
    target.msgContainerScroll = null;
    target.recordSwitchImage = null;
    target.chatRecordText = null;
    target.licenseBigLayout = null;
    target.licenseBigText = null;
    target.backDateView = null;

    // Removing each listener matters because every listener holds the fragment; left in place, a
    // surviving view would keep the fragment reachable and could still call onClick after the
    // fields above are null.
    view2131690291.setOnClickListener(null);
    view2131690291 = null;
    view2131690243.setOnClickListener(null);
    view2131690243 = null;
    view2131690293.setOnClickListener(null);
    view2131690293 = null;
    view2131689719.setOnClickListener(null);
    view2131689719 = null;
    view2131690473.setOnClickListener(null);
    view2131690473 = null;
    view2131690566.setOnClickListener(null);
    view2131690566 = null;
    view2131689763.setOnClickListener(null);
    view2131689763 = null;
    view2131690292.setOnClickListener(null);
    view2131690292 = null;
    view2131689705.setOnClickListener(null);
    view2131689705 = null;
    view2131689855.setOnClickListener(null);
    view2131689855 = null;
    view2131690476.setOnClickListener(null);
    view2131690476 = null;
    view2131690471.setOnClickListener(null);
    view2131690471 = null;
    view2131689726.setOnClickListener(null);
    view2131689726 = null;
    view2131689725.setOnClickListener(null);
    view2131689725 = null;
    view2131689802.setOnClickListener(null);
    view2131689802 = null;
    view2131689722.setOnClickListener(null);
    view2131689722 = null;

    // Clearing the target last marks this binder as spent for the check at the top.
    this.target = null;
  }
}
