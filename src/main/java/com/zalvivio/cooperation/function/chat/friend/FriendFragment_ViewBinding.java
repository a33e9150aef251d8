/*
 * Wires a FriendFragment's views and click handling from its inflated layout onto the fragment,
 * and undoes all of it on unbind. The constructor resolves each view by id inside the source view.
 * The required-view lookups fail when an id is missing, so the layout must contain every id used
 * here. Both clickable views route to the fragment's single OnClick, and they are kept in fields
 * so that unbind can later detach their listeners. unbind clears the fragment's view fields and
 * then drops the target, so it may run only once per binding.
 */
package com.zalvivio.cooperation.function.chat.friend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

public class FriendFragment_ViewBinding<T extends FriendFragment> implements Unbinder {
  protected T target;

  private View view2131690273;

  private View view2131690247;

  @UiThread
  public FriendFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.friend_list, "field 'mRecyclerView'", RecyclerView.class);
    target.countText = Utils.findRequiredViewAsType(source, R.id.count_text, "field 'countText'", TextView.class);
    target.bottomView = Utils.findRequiredView(source, R.id.bottom_layout, "field 'bottomView'");
    target.layoutIndex = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layoutIndex'", LinearLayout.class);
    target.showTv = Utils.findRequiredViewAsType(source, R.id.showTv, "field 'showTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.apply_layout, "method 'OnClick'");
    view2131690273 = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so OnClick is not invoked twice
    // for a double tap; the clicked view is passed through so OnClick can tell the two layouts
    // apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_layout, "method 'OnClick'");
    view2131690247 = view;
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
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.countText = null;
    target.bottomView = null;
    target.layoutIndex = null;
    target.showTv = null;

    // Listeners are removed before the stored views are nulled, because the anonymous listeners
    // capture the fragment and would otherwise keep it reachable from the views.
    view2131690273.setOnClickListener(null);
    view2131690273 = null;
    view2131690247.setOnClickListener(null);
    view2131690247 = null;

    this.target = null;
  }
}
