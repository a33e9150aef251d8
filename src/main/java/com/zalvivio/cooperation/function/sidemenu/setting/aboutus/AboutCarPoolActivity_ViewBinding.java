// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.sidemenu.setting.aboutus;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for AboutCarPoolActivity: sets six TextView fields on the activity and
 * sends clicks on the return view and the about-us view to its onClick; unbind reverses both.
 */
public class AboutCarPoolActivity_ViewBinding<T extends AboutCarPoolActivity> implements Unbinder {
  protected T target;

  private View view2131624091;

  private View view2131624092;

  @UiThread
  public AboutCarPoolActivity_ViewBinding(T target) {
    // Searches from the window's decor view, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutCarPoolActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view that isn't a TextView, makes this throw with the field name in the
    // message.
    target.emailTV = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailTV'", TextView.class);
    target.phone1TV = Utils.findRequiredViewAsType(source, R.id.phone1, "field 'phone1TV'", TextView.class);
    target.phone2TV = Utils.findRequiredViewAsType(source, R.id.phone2, "field 'phone2TV'", TextView.class);
    target.weiBoTV = Utils.findRequiredViewAsType(source, R.id.wei_bo, "field 'weiBoTV'", TextView.class);
    target.weChatTV = Utils.findRequiredViewAsType(source, R.id.we_chat, "field 'weChatTV'", TextView.class);
    target.channel = Utils.findRequiredViewAsType(source, R.id.channel_name, "field 'channel'", TextView.class);
    // Both clickable views share one target method, which tells them apart by the view argument.
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
    view2131624091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us_layout, "method 'onClick'");
    view2131624092 = view;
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
    // Guards against a second unbind, after which the stored views below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so they no longer point at views of the released layout.
    target.emailTV = null;
    target.phone1TV = null;
    target.phone2TV = null;
    target.weiBoTV = null;
    target.weChatTV = null;
    target.channel = null;

    // Clearing each listener frees the anonymous class and, through it, the activity.
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624092.setOnClickListener(null);
    view2131624092 = null;
  }
}
