// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.msglist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the chat detail screen onto a ChatMsgDetailActivity: the message list, input box, send
 * text, match and voice switch images, refresh layout and recording views. Eight views send their
 * taps to one OnClick method, which gets the clicked view to tell them apart.
 */
public class ChatMsgDetailActivity_ViewBinding<T extends ChatMsgDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these eight fields holds a tapped view only so unbind can remove its listener; the
   * three that the activity also keeps are held twice.
   */
  private View view2131624145;

  private View view2131624146;

  private View view2131624147;

  private View view2131624091;

  private View view2131624153;

  private View view2131624154;

  private View view2131624155;

  private View view2131624156;

  @UiThread
  public ChatMsgDetailActivity_ViewBinding(T target) {
    // Uses the window's decor view as the lookup root, so setContentView must run before binding
    // or every required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatMsgDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Any view missing from the layout makes this lookup throw IllegalStateException naming the
    // field, so the layout must contain every id used below.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.msg_list, "field 'mRecyclerView'", RecyclerView.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.chat_content_edit, "field 'contentEdit'", EditText.class);
    // Send text, match image and voice image are each found once and then cast, so the field and
    // the click handler share the same view.
    view = Utils.findRequiredView(source, R.id.send_msg_text, "field 'sendText' and method 'OnClick'");
    // castView throws when the view is not a TextView, naming the field in the message.
    target.sendText = Utils.castView(view, R.id.send_msg_text, "field 'sendText'", TextView.class);
    view2131624145 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_match_image, "field 'matchImage' and method 'OnClick'");
    target.matchImage = Utils.castView(view, R.id.switch_match_image, "field 'matchImage'", ImageView.class);
    view2131624146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_voice_image, "field 'voiceImage' and method 'OnClick'");
    target.voiceImage = Utils.castView(view, R.id.switch_voice_image, "field 'voiceImage'", ImageView.class);
    view2131624147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // These three views are stored as fields only and get no listener from this binding.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recordSwitchImage = Utils.findRequiredViewAsType(source, R.id.chat_record_voice_image, "field 'recordSwitchImage'", ImageView.class);
    target.chatRecordText = Utils.findRequiredViewAsType(source, R.id.chat_record_text, "field 'chatRecordText'", TextView.class);
    // Return, record trigger, record cancel, match trigger and detail are bound for taps only; the
    // activity keeps no field for them.
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'OnClick'");
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.trigger_record_layout, "method 'OnClick'");
    view2131624153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_cancel_image, "method 'OnClick'");
    view2131624154 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.trigger_match_layout, "method 'OnClick'");
    view2131624155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_layout, "method 'OnClick'");
    view2131624156 = view;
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
    // Clearing the target first makes any later unbind throw, so this method cannot run its
    // cleanup twice.
    this.target = null;

    // Clears all eight fields on the activity so the views can be released once the binding is
    // gone.
    target.mRecyclerView = null;
    target.contentEdit = null;
    target.sendText = null;
    target.matchImage = null;
    target.voiceImage = null;
    target.swipeRefreshLayout = null;
    target.recordSwitchImage = null;
    target.chatRecordText = null;

    // Detaches the eight listeners through the views held here, which covers the five tapped views
    // that have no activity field.
    view2131624145.setOnClickListener(null);
    view2131624145 = null;
    view2131624146.setOnClickListener(null);
    view2131624146 = null;
    view2131624147.setOnClickListener(null);
    view2131624147 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624153.setOnClickListener(null);
    view2131624153 = null;
    view2131624154.setOnClickListener(null);
    view2131624154 = null;
    view2131624155.setOnClickListener(null);
    view2131624155 = null;
    view2131624156.setOnClickListener(null);
    view2131624156 = null;
  }
}
