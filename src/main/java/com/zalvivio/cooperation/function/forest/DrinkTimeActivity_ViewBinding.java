// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.forest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds DrinkTimeActivity's list view and wires return_layout and add_layout clicks to its
 * onClick.
 */
public class DrinkTimeActivity_ViewBinding<T extends DrinkTimeActivity> implements Unbinder {
  protected T target;

  private View view2131624091;

  private View view2131624133;

  @UiThread
  public DrinkTimeActivity_ViewBinding(T target) {
    // Searches under the window's decor view, so setContentView must come first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrinkTimeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // time_list must be a ListView, or binding fails with an error naming listView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.time_list, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131624091 = view;
    // Both listeners call the same onClick, so it must check the view id to tell return_layout
    // from add_layout.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_layout, "method 'onClick'");
    view2131624133 = view;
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
    // Setting target to null before clearing makes a second unbind throw at the check above.
    this.target = null;

    target.listView = null;

    // Detaching the listeners drops their captured reference to target.
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624133.setOnClickListener(null);
    view2131624133 = null;
  }
}
