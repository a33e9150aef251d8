// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.group.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the group outline screen's list, head image, name and content text, and forwards back and
 * add clicks to the activity's onClick.
 */
public class GroupOutlineActivity_ViewBinding<T extends GroupOutlineActivity> implements Unbinder {
  protected T target;

  /**
   * These two fields hold back_image and add_image only so their listeners can be removed later.
   */
  private View view2131624232;

  private View view2131624324;

  @UiThread
  public GroupOutlineActivity_ViewBinding(T target) {
    // The lookup root is the window's decor view, so binding must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupOutlineActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each of the four display views is found and type-checked in one step. A wrong class under
    // any of these ids throws at bind time.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.outline_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", ImageView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.contentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'contentText'", TextView.class);
    // back_image and add_image are click-only. Both forward to target.onClick, which receives the
    // clicked view as its only way to tell them apart.
    view = Utils.findRequiredView(source, R.id.back_image, "method 'onClick'");
    view2131624232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_image, "method 'onClick'");
    view2131624324 = view;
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
    // A repeated unbind now fails at the null check above.
    this.target = null;

    target.mRecyclerView = null;
    target.headImage = null;
    target.nameText = null;
    target.contentText = null;

    // The target fields were cleared above, but the listeners stay attached until removed here
    // through the private references.
    view2131624232.setOnClickListener(null);
    view2131624232 = null;
    view2131624324.setOnClickListener(null);
    view2131624324 = null;
  }
}
