// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.forest;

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
 * Binds the step screen's header image, friend list, step value and time text into the target, and
 * routes taps on the back, settings, help and change views to its onClick.
 */
public class MeStepActivity_ViewBinding<T extends MeStepActivity> implements Unbinder {
  protected T target;

  /**
   * The four view fields exist only so unbind can remove their listeners; none of these views is
   * stored on the target.
   */
  private View view2131624241;

  private View view2131624318;

  private View view2131624376;

  private View view2131624377;

  /**
   * Binds against the activity window's decor view, so call it after setContentView.
   */
  @UiThread
  public MeStepActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeStepActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.headImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headImage'", ImageView.class);
    // Only finds the RecyclerView; no layout manager or adapter is set on it here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.friend_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.stepValueText = Utils.findRequiredViewAsType(source, R.id.step_value_text, "field 'stepValueText'", TextView.class);
    target.timeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'timeText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onClick'");
    view2131624241 = view;
    // Debounced: taps arriving before the previous tap's posted re-enable are dropped, and all
    // four listeners call the single onClick, which must branch on the view id.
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
    view = Utils.findRequiredView(source, R.id.step_help_layout, "method 'onClick'");
    view2131624376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_layout, "method 'onClick'");
    view2131624377 = view;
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
    // A second unbind throws here, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the four fields set in the constructor, so the target holds no views after unbinding.
    target.headImage = null;
    target.mRecyclerView = null;
    target.stepValueText = null;
    target.timeText = null;

    // Removing the listeners releases the target reference the anonymous listeners captured.
    view2131624241.setOnClickListener(null);
    view2131624241 = null;
    view2131624318.setOnClickListener(null);
    view2131624318 = null;
    view2131624376.setOnClickListener(null);
    view2131624376 = null;
    view2131624377.setOnClickListener(null);
    view2131624377 = null;
  }
}
