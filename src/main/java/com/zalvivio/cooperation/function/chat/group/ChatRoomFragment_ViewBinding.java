// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Looks up the fragment's message list and input field by resource id and routes send_layout
 * clicks to the fragment. unbind undoes all of this.
 */
public class ChatRoomFragment_ViewBinding<T extends ChatRoomFragment> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the listener from send_layout.
   */
  private View view2131624184;

  @UiThread
  public ChatRoomFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has another type,
    // so a mismatched layout fails here at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.msg_list, "field 'mRecyclerView'", RecyclerView.class);
    target.contentEdit = Utils.findRequiredViewAsType(source, R.id.chat_content_edit, "field 'contentEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_layout, "method 'onClick'");
    view2131624184 = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession before it
    // forwards the click to doClick.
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
    // The first call sets target to null, so a second unbind ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.contentEdit = null;

    view2131624184.setOnClickListener(null);
    view2131624184 = null;
  }
}
