/*
 * Connects GroupChatFragment's annotated view fields and its click handler to views found under a
 * given root, and undoes that link in unbind. The constructor fills seven view fields on the
 * target and attaches listeners to the two tab layouts, which forward clicks to target.onClick.
 * Unbind clears those fields, detaches both listeners and drops the target, so a second call to
 * unbind throws.
 */
package com.zalvivio.cooperation.function.chat.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

public class GroupChatFragment_ViewBinding<T extends GroupChatFragment> implements Unbinder {
  protected T target;

  /**
   * Both tab layouts are kept so that unbind can remove the listeners set on them.
   */
  private View view2131690282;

  private View view2131690285;

  @UiThread
  public GroupChatFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id makes the lookup fail with the quoted description
    // instead of leaving the field null.
    target.groupLine = Utils.findRequiredView(source, R.id.group_room_line, "field 'groupLine'");
    target.groupText = Utils.findRequiredViewAsType(source, R.id.group_room_text, "field 'groupText'", TextView.class);
    target.meLine = Utils.findRequiredView(source, R.id.me_room_line, "field 'meLine'");
    target.meText = Utils.findRequiredViewAsType(source, R.id.me_room_text, "field 'meText'", TextView.class);
    target.friendsGrid = Utils.findRequiredViewAsType(source, R.id.friends_grid, "field 'friendsGrid'", GridView.class);
    target.tabView = Utils.findRequiredView(source, R.id.tab_container, "field 'tabView'");
    target.newMsgImage = Utils.findRequiredViewAsType(source, R.id.new_message_image, "field 'newMsgImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.group_room_layout, "method 'onClick'");
    view2131690282 = view;
    // A debouncing listener, so rapid repeated taps do not all reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_room_layout, "method 'onClick'");
    view2131690285 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groupLine = null;
    target.groupText = null;
    target.meLine = null;
    target.meText = null;
    target.friendsGrid = null;
    target.tabView = null;
    target.newMsgImage = null;

    view2131690282.setOnClickListener(null);
    view2131690282 = null;
    view2131690285.setOnClickListener(null);
    view2131690285 = null;

    this.target = null;
  }
}
