// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat;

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
 * Binds ChatMainFragment's views from a supplied root view and sends clicks on four views to the
 * fragment's onClick. Only the two-argument constructor exists, so the caller must pass the
 * fragment's inflated root.
 */
public class ChatMainFragment_ViewBinding<T extends ChatMainFragment> implements Unbinder {
  protected T target;

  /**
   * One field for each view that gets a click listener, kept so unbind can detach it.
   */
  private View view2131624624;

  private View view2131624371;

  private View view2131624625;

  private View view2131624626;

  @UiThread
  public ChatMainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its ID is missing or has the wrong type, so the layout and
    // these fields must change together.
    target.newFriendImage = Utils.findRequiredViewAsType(source, R.id.new_message_image, "field 'newFriendImage'", ImageView.class);
    target.groupText = Utils.findRequiredViewAsType(source, R.id.group_text, "field 'groupText'", TextView.class);
    target.friendText = Utils.findRequiredViewAsType(source, R.id.friend_text, "field 'friendText'", TextView.class);
    target.dynamicText = Utils.findRequiredViewAsType(source, R.id.dynamic_text, "field 'dynamicText'", TextView.class);
    // friend_menu_image is both a bound field and a click target. It is found once as a plain
    // View, cast for the field, and then reused for the listener.
    view = Utils.findRequiredView(source, R.id.friend_menu_image, "field 'friendMenuImage' and method 'onClick'");
    target.friendMenuImage = Utils.castView(view, R.id.friend_menu_image, "field 'friendMenuImage'", ImageView.class);
    view2131624624 = view;
    // DebouncingOnClickListener ignores clicks that arrive before the previous one has been posted
    // through, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four views call the same target.onClick, which has to tell them apart by the view's
        // ID.
        target.onClick(p0);
      }
    });
    // These three layouts are click targets only and have no field on the fragment.
    view = Utils.findRequiredView(source, R.id.dynamic_layout, "method 'onClick'");
    view2131624371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_layout, "method 'onClick'");
    view2131624625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.friend_layout, "method 'onClick'");
    view2131624626 = view;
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
    // Calling unbind twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.newFriendImage = null;
    target.groupText = null;
    target.friendText = null;
    target.dynamicText = null;
    target.friendMenuImage = null;

    // Removing the listeners ensures the views no longer reference the anonymous listeners, and
    // through them the fragment.
    view2131624624.setOnClickListener(null);
    view2131624624 = null;
    view2131624371.setOnClickListener(null);
    view2131624371 = null;
    view2131624625.setOnClickListener(null);
    view2131624625 = null;
    view2131624626.setOnClickListener(null);
    view2131624626 = null;
  }
}
