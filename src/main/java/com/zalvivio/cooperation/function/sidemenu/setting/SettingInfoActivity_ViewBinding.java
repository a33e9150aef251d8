// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.sidemenu.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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
 * Butter Knife binding for SettingInfoActivity: the constructor fills the activity's two view
 * fields and routes clicks on eight views to the activity's OnClick, and unbind undoes both.
 */
public class SettingInfoActivity_ViewBinding<T extends SettingInfoActivity> implements Unbinder {
  /**
   * Set to null by unbind, which also marks that the bindings are gone.
   */
  protected T target;

  /**
   * Each of these fields keeps one clicked view so that unbind can remove its listener; the
   * constructor sets them in the order it looks the views up.
   */
  private View view2131624091;

  private View view2131624449;

  private View view2131624450;

  private View view2131624451;

  private View view2131624453;

  private View view2131624096;

  private View view2131624454;

  private View view2131624455;

  @UiThread
  public SettingInfoActivity_ViewBinding(T target) {
    // Uses the window's decor view as the search root, so the activity's content must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has another
    // type.
    target.versionText = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'versionText'", TextView.class);
    target.versionImage = Utils.findRequiredViewAsType(source, R.id.version_image, "field 'versionImage'", ImageView.class);
    // Each clickable view is looked up, stored and given a listener; all eight call the same
    // target method, which tells them apart by the view passed in.
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'OnClick'");
    view2131624091 = view;
    // The debouncing listener briefly ignores repeat clicks, so a quick double tap calls OnClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.priority_layout, "method 'OnClick'");
    view2131624449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.used_address_layout, "method 'OnClick'");
    view2131624450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.question_suggest_layout, "method 'OnClick'");
    view2131624451 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.version_layout, "method 'OnClick'");
    view2131624453 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.protocol_layout, "method 'OnClick'");
    view2131624096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us, "method 'OnClick'");
    view2131624454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    // The last of the eight clickable views; its field must also be cleared in unbind, like the
    // others.
    view = Utils.findRequiredView(source, R.id.exit_text, "method 'OnClick'");
    view2131624455 = view;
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
    // A second unbind fails here instead of reaching the fields below, which are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to its views before the listeners are detached.
    target.versionText = null;
    target.versionImage = null;

    // Removing each listener frees the anonymous class, which holds the target.
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624449.setOnClickListener(null);
    view2131624449 = null;
    view2131624450.setOnClickListener(null);
    view2131624450 = null;
    view2131624451.setOnClickListener(null);
    view2131624451 = null;
    view2131624453.setOnClickListener(null);
    view2131624453 = null;
    view2131624096.setOnClickListener(null);
    view2131624096 = null;
    view2131624454.setOnClickListener(null);
    view2131624454 = null;
    view2131624455.setOnClickListener(null);
    view2131624455 = null;
  }
}
