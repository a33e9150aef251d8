// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the group list screen's menu image, list and empty-state view. It routes menu and return
 * clicks to the activity's onClick.
 */
public class MeGroupActivity_ViewBinding<T extends MeGroupActivity> implements Unbinder {
  protected T target;

  private View view2131624362;

  private View view2131624091;

  /**
   * Uses the window's decor view as the search root, so this must run after the activity's content
   * view is set, or the required lookups throw.
   */
  @UiThread
  public MeGroupActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeGroupActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // menuImage is both a field and a click target. It is found once as a plain View, then cast,
    // so the field and the listener share one instance.
    view = Utils.findRequiredView(source, R.id.group_menu_image, "field 'menuImage' and method 'onClick'");
    target.menuImage = Utils.castView(view, R.id.group_menu_image, "field 'menuImage'", ImageView.class);
    view2131624362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'mRecyclerView'", RecyclerView.class);
    // Kept as a plain View with no cast, so any view type in the layout is accepted here.
    target.noGroupView = Utils.findRequiredView(source, R.id.no_group_layout, "field 'noGroupView'");
    // return_layout only gets a click handler, and no target field holds it.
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
    // Clearing this.target before nulling the fields makes any later unbind call throw instead of
    // running twice.
    this.target = null;

    target.menuImage = null;
    target.mRecyclerView = null;
    target.noGroupView = null;

    // Detaching the listeners matters because each anonymous listener holds the final target.
    // Leaving them in place would keep the activity reachable from its views.
    view2131624362.setOnClickListener(null);
    view2131624362 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
  }
}
