// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.friend;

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
 * Binds a RecyclerView and a search EditText into the target. Clicks on return_layout and
 * invite_text go to the target's OnClick, spelled with a capital O as the target declares it.
 */
public class AddFriendActivity_ViewBinding<T extends AddFriendActivity> implements Unbinder {
  protected T target;

  private View view2131624091;

  private View view2131624111;

  @UiThread
  public AddFriendActivity_ViewBinding(T target) {
    // Searches the window's decor view, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddFriendActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if add_list or search_edit is missing or of the wrong type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.add_list, "field 'mRecyclerView'", RecyclerView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'OnClick'");
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // invite_text is bound for its click only; no field keeps it.
    view = Utils.findRequiredView(source, R.id.invite_text, "method 'OnClick'");
    view2131624111 = view;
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
    // Unbinding twice throws, as the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.searchEdit = null;

    // Clearing the listeners drops the views' hold on the target.
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624111.setOnClickListener(null);
    view2131624111 = null;
  }
}
