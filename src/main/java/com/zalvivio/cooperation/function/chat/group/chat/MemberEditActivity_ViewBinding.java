/*
 * Wires MemberEditActivity's annotated fields to views found in a source view and routes clicks on
 * the confirm text and the return layout to its onClick. The constructor looks up each view as
 * required and casts it to the field's type; unbind clears the fields and listeners again.
 */
package com.zalvivio.cooperation.function.chat.group.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

public class MemberEditActivity_ViewBinding<T extends MemberEditActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the listener from the confirm view.
   */
  private View view2131689680;

  /**
   * Kept so unbind can detach the listener from the return layout.
   */
  private View view2131689668;

  @UiThread
  public MemberEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleText'", TextView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    // Looked up once as a plain View because both the field and the click handler need it, then
    // cast to TextView.
    view = Utils.findRequiredView(source, R.id.confirm_text, "field 'confirmText' and method 'onClick'");
    target.confirmText = Utils.castView(view, R.id.confirm_text, "field 'confirmText'", TextView.class);
    view2131689680 = view;
    // The debouncing listener filters rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.friendsGrid = Utils.findRequiredViewAsType(source, R.id.friends_grid, "field 'friendsGrid'", GridView.class);
    target.friendRecycler = Utils.findRequiredViewAsType(source, R.id.friend_recycler, "field 'friendRecycler'", RecyclerView.class);
    // The return layout has no field; only its click listener is attached.
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131689668 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleText = null;
    target.searchEdit = null;
    target.confirmText = null;
    target.friendsGrid = null;
    target.friendRecycler = null;

    // Removing the listeners drops the anonymous listeners' hold on the activity.
    view2131689680.setOnClickListener(null);
    view2131689680 = null;
    view2131689668.setOnClickListener(null);
    view2131689668 = null;

    this.target = null;
  }
}
