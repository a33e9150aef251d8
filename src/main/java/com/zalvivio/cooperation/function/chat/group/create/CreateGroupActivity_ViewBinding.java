// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.group.create;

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
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the group creation screen's friend grid, search field, friend list and confirm button. It
 * sends confirm and return clicks to the activity's onClick.
 */
public class CreateGroupActivity_ViewBinding<T extends CreateGroupActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the confirm_text view so its listener can be detached in unbind.
   */
  private View view2131624123;

  /**
   * Holds return_layout, which has a listener but no field on the target.
   */
  private View view2131624091;

  @UiThread
  public CreateGroupActivity_ViewBinding(T target) {
    // The lookup root is the window's decor view, which is only populated after the content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateGroupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // friendsGrid and friendRecycler are two separate lists in one layout, a GridView and a
    // RecyclerView. Each typed lookup throws if the layout holds the wrong class under that id.
    target.friendsGrid = Utils.findRequiredViewAsType(source, R.id.friends_grid, "field 'friendsGrid'", GridView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    target.friendRecycler = Utils.findRequiredViewAsType(source, R.id.friend_recycler, "field 'friendRecycler'", RecyclerView.class);
    // confirmText is found once and then cast, so the field and the click source are the same
    // view.
    view = Utils.findRequiredView(source, R.id.confirm_text, "field 'confirmText' and method 'onClick'");
    target.confirmText = Utils.castView(view, R.id.confirm_text, "field 'confirmText'", TextView.class);
    view2131624123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The return view gets a listener but stays untyped, since only clicks are needed from it.
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131624091 = view;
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
    // After this, a repeated unbind throws IllegalStateException.
    this.target = null;

    target.friendsGrid = null;
    target.searchEdit = null;
    target.friendRecycler = null;
    target.confirmText = null;

    // The listeners capture the activity, so they are removed from the views before the references
    // are dropped.
    view2131624123.setOnClickListener(null);
    view2131624123 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
  }
}
