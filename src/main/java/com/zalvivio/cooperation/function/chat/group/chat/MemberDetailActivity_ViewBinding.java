/*
 * Connects a MemberDetailActivity to its layout: the constructor finds the title text, member grid
 * and search field by id and assigns them to the activity's fields. It sends clicks on the return
 * area through ButterKnife's debouncing listener to the activity's onClick, which the activity
 * also calls for the back key. unbind clears those fields and the listener.
 */
package com.zalvivio.cooperation.function.chat.group.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

public class MemberDetailActivity_ViewBinding<T extends MemberDetailActivity> implements Unbinder {
  protected T target;

  private View returnLayoutView;

  @UiThread
  public MemberDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleText'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.member_grid, "field 'mGridView'", GridView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    // Held here so unbind can detach the listener, since the activity keeps no field for this
    // view.
    returnLayoutView = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    returnLayoutView.setOnClickListener(new DebouncingOnClickListener() {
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
    // The first unbind nulls target, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleText = null;
    target.mGridView = null;
    target.searchEdit = null;

    returnLayoutView.setOnClickListener(null);
    returnLayoutView = null;

    this.target = null;
  }
}
