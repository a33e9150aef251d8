// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.group.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the group chat screen: title, message list, pull-to-refresh container and input field. It
 * sends clicks on return, detail and send to one onClick on the activity.
 */
public class GroupChatActivity_ViewBinding<T extends GroupChatActivity> implements Unbinder {
  protected T target;

  /**
   * These three fields keep the click-only views so that unbind can remove their listeners. No
   * target field refers to them.
   */
  private View view2131624091;

  private View view2131624156;

  private View view2131624145;

  @UiThread
  public GroupChatActivity_ViewBinding(T target) {
    // Searches the window's decor view, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupChatActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The field titleText is bound to the id title_name, not title_text. The id and the field name
    // differ, so a rename of either must keep this pairing.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.msg_list, "field 'mRecyclerView'", RecyclerView.class);
    // swipeRefreshLayout must be a SwipeRefreshLayout in the layout, or the typed lookup throws.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.chat_content_edit, "field 'contentEdit'", EditText.class);
    // return_layout, detail_layout and send_msg_text each get their own debouncing listener. All
    // three forward to target.onClick, and p0, the clicked view, is the only thing that
    // distinguishes them.
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the final constructor parameter captured by the listener, not the field, so
        // nulling this.target in unbind does not stop an attached listener. Only removing the
        // listener does.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_layout, "method 'onClick'");
    view2131624156 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_msg_text, "method 'onClick'");
    view2131624145 = view;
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
    // Once target is null here, calling unbind again throws.
    this.target = null;

    target.titleText = null;
    target.mRecyclerView = null;
    target.swipeRefreshLayout = null;
    target.contentEdit = null;

    // Each click view is detached and dropped so that its listener, which captures the activity,
    // no longer keeps the activity reachable.
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624156.setOnClickListener(null);
    view2131624156 = null;
    view2131624145.setOnClickListener(null);
    view2131624145 = null;
  }
}
