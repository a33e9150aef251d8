// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.dynamic.friendmoment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the activity's views by id and routes clicks on four of them to the activity's single
 * onClick, which must tell them apart by view id; unbind reverses every assignment and may run
 * only once per binding.
 */
public class MomentFriendActivity_ViewBinding<T extends MomentFriendActivity> implements Unbinder {
  protected T target;

  private View view2131624156;

  private View view2131624389;

  private View view2131624390;

  private View view2131624091;

  @UiThread
  public MomentFriendActivity_ViewBinding(T target) {
    // Uses the window's decor view as the search root, so the activity must already have set its
    // content view, or the required lookups below fail because the ids are not found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MomentFriendActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SuperRecyclerView.class);
    // Each clickable view is stored both in the activity field and in a private field here, so
    // unbind can still reach it after the activity fields are nulled.
    view = Utils.findRequiredView(source, R.id.detail_layout, "field 'detailView' and method 'onClick'");
    target.detailView = view;
    view2131624156 = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_friend_layout, "field 'addFriendView' and method 'onClick'");
    target.addFriendView = view;
    view2131624389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_friend_layout, "field 'sendFriendView' and method 'onClick'");
    target.sendFriendView = view;
    view2131624390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.sendIv = Utils.findRequiredViewAsType(source, R.id.sendIv, "field 'sendIv'", ImageView.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.circleEt, "field 'editText'", EditText.class);
    target.edittextbody = Utils.findRequiredViewAsType(source, R.id.editTextBodyLl, "field 'edittextbody'", LinearLayout.class);
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", RelativeLayout.class);
    // return_layout has no activity field, so this binding's private reference is the only way
    // unbind can clear its listener.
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
    // A second unbind finds target already null and throws instead of clearing views a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.detailView = null;
    target.addFriendView = null;
    target.sendFriendView = null;
    target.sendIv = null;
    target.editText = null;
    target.edittextbody = null;
    target.bodyLayout = null;

    // The anonymous listeners capture target, so detaching them here releases the activity from
    // these views even though its fields were already cleared.
    view2131624156.setOnClickListener(null);
    view2131624156 = null;
    view2131624389.setOnClickListener(null);
    view2131624389 = null;
    view2131624390.setOnClickListener(null);
    view2131624390 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
  }
}
