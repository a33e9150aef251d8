// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.chat.group.chat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the group detail screen's seven display fields and registers seven click targets, all of
 * which forward to the activity's single onClick.
 */
public class GroupDetailActivity_ViewBinding<T extends GroupDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Seven private View fields, one per click target. The one set from operate_text is the same
   * object as target.operateText. The other six exist only here.
   */
  private View view2131624315;

  private View view2131624091;

  private View view2131624320;

  private View view2131624318;

  private View view2131624321;

  private View view2131624322;

  private View view2131624319;

  @UiThread
  public GroupDetailActivity_ViewBinding(T target) {
    // Uses the decor view as the lookup root, so the activity's layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // titleText is bound to title_name. The ids and field names do not match one-to-one, so
    // changes must keep the pairings as written.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_name, "field 'titleText'", TextView.class);
    target.groupImage = Utils.findRequiredViewAsType(source, R.id.group_image, "field 'groupImage'", ImageView.class);
    target.groupText = Utils.findRequiredViewAsType(source, R.id.group_name_text, "field 'groupText'", TextView.class);
    // mGridView must be a GridView, or the typed lookup throws when binding.
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.member_grid, "field 'mGridView'", GridView.class);
    // operateText is both a field and a click source. It is found once, cast to TextView, and then
    // given the listener, so both uses share one view.
    view = Utils.findRequiredView(source, R.id.operate_text, "field 'operateText' and method 'onClick'");
    target.operateText = Utils.castView(view, R.id.operate_text, "field 'operateText'", TextView.class);
    view2131624315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // notificationText only displays text. The clickable area for notifications is
    // notification_layout, bound further down.
    target.notificationText = Utils.findRequiredViewAsType(source, R.id.notification_text, "field 'notificationText'", TextView.class);
    // shieldCheck is bound only as a field, with no listener here, so its check changes reach the
    // activity only if the activity listens itself.
    target.shieldCheck = Utils.findRequiredViewAsType(source, R.id.shield_check, "field 'shieldCheck'", CheckBox.class);
    // The next six views are click-only: return, members, setting, group name, group photo and
    // notification. No target field holds them, so the private fields above are the only
    // references unbind can use to detach them.
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // members_text is looked up as a plain View with no cast, so its type in the layout is not
    // checked.
    view = Utils.findRequiredView(source, R.id.members_text, "method 'onClick'");
    view2131624320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_layout, "method 'onClick'");
    view2131624318 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_name_layout, "method 'onClick'");
    view2131624321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_photo_layout, "method 'onClick'");
    view2131624322 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.notification_layout, "method 'onClick'");
    view2131624319 = view;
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
    // Clearing target before anything else makes a second unbind throw rather than repeat the
    // work.
    this.target = null;

    // All seven target fields are set to null. shieldCheck is included even though it never had a
    // listener.
    target.titleText = null;
    target.groupImage = null;
    target.groupText = null;
    target.mGridView = null;
    target.operateText = null;
    target.notificationText = null;
    target.shieldCheck = null;

    // operateText's field was cleared above, but its listener is still attached to the view, so it
    // is removed here through the private reference. The same goes for the six click-only views.
    view2131624315.setOnClickListener(null);
    view2131624315 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624320.setOnClickListener(null);
    view2131624320 = null;
    view2131624318.setOnClickListener(null);
    view2131624318 = null;
    view2131624321.setOnClickListener(null);
    view2131624321 = null;
    view2131624322.setOnClickListener(null);
    view2131624322 = null;
    view2131624319.setOnClickListener(null);
    view2131624319 = null;
  }
}
