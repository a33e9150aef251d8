// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.driver.datecar;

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
import com.zalvivio.cooperation.map.amap.CPMapView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds DateWaitActivity's map, message preview, chat panel, passenger info and voice-recording
 * views to its fields, and sends taps on twelve views to its OnClick; unbind clears the fields and
 * the listeners.
 */
public class DateWaitActivity_ViewBinding<T extends DateWaitActivity> implements Unbinder {
  protected T target;

  /**
   * One field per clickable view, kept only so unbind can remove its listener; two of these views
   * are also fields on the activity.
   */
  private View view2131624243;

  private View view2131624147;

  private View view2131624091;

  private View view2131624253;

  private View view2131624251;

  private View view2131624252;

  private View view2131624254;

  private View view2131624255;

  private View view2131624256;

  private View view2131624145;

  private View view2131624168;

  private View view2131624169;

  @UiThread
  public DateWaitActivity_ViewBinding(T target) {
    // Searches from the window's decor view, so the content view must be set first, or the lookups
    // below throw.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run in this order, so a missing id stops binding at that point, leaving the fields
   * before it set and the rest null.
   */
  @UiThread
  public DateWaitActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and findRequiredViewAsType throws also when
    // the view has another class; the quoted text names the field in the exception.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", CPMapView.class);
    // msgShowImage is both a field and a click target: one lookup finds the view, castView checks
    // it is an ImageView for the field, and the same view then gets the listener.
    view = Utils.findRequiredView(source, R.id.msg_show_image, "field 'msgShowImage' and method 'OnClick'");
    target.msgShowImage = Utils.castView(view, R.id.msg_show_image, "field 'msgShowImage'", ImageView.class);
    view2131624243 = view;
    // The debouncing listener drops a tap that lands before the re-enable posted after the last
    // accepted tap has run, so a quick double tap calls OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All twelve listeners call the same OnClick, which has to branch on the clicked view's
        // id.
        target.OnClick(p0);
      }
    });
    target.msgContainer = Utils.findRequiredViewAsType(source, R.id.msg_content_container, "field 'msgContainer'", LinearLayout.class);
    target.msgContainerScroll = Utils.findRequiredViewAsType(source, R.id.msg_content_container_parent, "field 'msgContainerScroll'", ScrollView.class);
    target.chatMsgView = Utils.findRequiredViewAsType(source, R.id.chat_msg_layout, "field 'chatMsgView'", RelativeLayout.class);
    target.chatView = Utils.findRequiredView(source, R.id.chat_layout, "field 'chatView'");
    target.passengerInfoView = Utils.findRequiredView(source, R.id.passenger_info_layout, "field 'passengerInfoView'");
    target.chatContentEdit = Utils.findRequiredViewAsType(source, R.id.chat_content_edit, "field 'chatContentEdit'", EditText.class);
    // Same pattern as msgShowImage: chatSwitchImage is looked up once, cast for the field and kept
    // for its listener.
    view = Utils.findRequiredView(source, R.id.switch_voice_image, "field 'chatSwitchImage' and method 'OnClick'");
    target.chatSwitchImage = Utils.castView(view, R.id.switch_voice_image, "field 'chatSwitchImage'", ImageView.class);
    view2131624147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // recordSwitchImage and chatRecordText are bound as fields only; no tap on them is wired here.
    target.recordSwitchImage = Utils.findRequiredViewAsType(source, R.id.chat_record_voice_image, "field 'recordSwitchImage'", ImageView.class);
    target.chatRecordText = Utils.findRequiredViewAsType(source, R.id.chat_record_text, "field 'chatRecordText'", TextView.class);
    // From here on, each view is a click target only, with no matching field on the activity.
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'OnClick'");
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_text, "method 'OnClick'");
    view2131624253 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.match_call_image, "method 'OnClick'");
    view2131624251 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_msg_image, "method 'OnClick'");
    view2131624252 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.return_info_layout, "method 'OnClick'");
    view2131624254 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_layout, "method 'OnClick'");
    view2131624255 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_text_image, "method 'OnClick'");
    view2131624256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_msg_text, "method 'OnClick'");
    view2131624145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.trigger_record_layout, "method 'OnClick'");
    view2131624168 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_cancel_image, "method 'OnClick'");
    view2131624169 = view;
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
    // target is read and nulled before anything is cleared, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field is nulled, including the two that are also click views, so the activity holds no
    // bound view after unbind.
    target.mapView = null;
    target.msgShowImage = null;
    target.msgContainer = null;
    target.msgContainerScroll = null;
    target.chatMsgView = null;
    target.chatView = null;
    target.passengerInfoView = null;
    target.chatContentEdit = null;
    target.chatSwitchImage = null;
    target.recordSwitchImage = null;
    target.chatRecordText = null;

    // Removing each listener drops an anonymous class that holds the activity; nulling the view
    // field afterwards leaves the binding holding no view either.
    view2131624243.setOnClickListener(null);
    view2131624243 = null;
    view2131624147.setOnClickListener(null);
    view2131624147 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624253.setOnClickListener(null);
    view2131624253 = null;
    view2131624251.setOnClickListener(null);
    view2131624251 = null;
    view2131624252.setOnClickListener(null);
    view2131624252 = null;
    view2131624254.setOnClickListener(null);
    view2131624254 = null;
    view2131624255.setOnClickListener(null);
    view2131624255 = null;
    view2131624256.setOnClickListener(null);
    view2131624256 = null;
    view2131624145.setOnClickListener(null);
    view2131624145 = null;
    view2131624168.setOnClickListener(null);
    view2131624168 = null;
    view2131624169.setOnClickListener(null);
    view2131624169 = null;
  }
}
