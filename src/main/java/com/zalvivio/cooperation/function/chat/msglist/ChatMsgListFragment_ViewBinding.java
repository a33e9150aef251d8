// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.msglist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the message list RecyclerView onto a ChatMsgListFragment and clears it on unbind. No
 * decor-view constructor exists, so the fragment must pass the view it inflated as the lookup
 * root. No click handlers are bound, so unbind only checks the target and clears this one field.
 */
public class ChatMsgListFragment_ViewBinding<T extends ChatMsgListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ChatMsgListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.msg_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
