// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.driver;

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
 * Binds the driver home fragment's views onto a DriverHomeFragment: four sections, each with a
 * name text and a line view, plus a switch image, a title bar and seven tapped views. All taps go
 * to one onClick method that gets the clicked view to tell them apart.
 */
public class DriverHomeFragment_ViewBinding<T extends DriverHomeFragment> implements Unbinder {
  protected T target;

  /**
   * Each of these seven fields holds a tapped view only so unbind can detach its listener; just
   * the switch image is also a fragment field.
   */
  private View view2131624638;

  private View view2131624639;

  private View view2131624640;

  private View view2131624641;

  private View view2131624428;

  private View view2131624165;

  private View view2131624642;

  @UiThread
  public DriverHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each section binds a name text cast to TextView and a line view stored as a plain View, so
    // only the texts are type-checked.
    target.recordNameText = Utils.findRequiredViewAsType(source, R.id.record_go_name, "field 'recordNameText'", TextView.class);
    target.recordLineView = Utils.findRequiredView(source, R.id.record_go_line, "field 'recordLineView'");
    target.pathNameText = Utils.findRequiredViewAsType(source, R.id.path_go_name, "field 'pathNameText'", TextView.class);
    target.pathLineView = Utils.findRequiredView(source, R.id.path_go_line, "field 'pathLineView'");
    target.onceNameText = Utils.findRequiredViewAsType(source, R.id.at_once_name, "field 'onceNameText'", TextView.class);
    target.onceLineView = Utils.findRequiredView(source, R.id.at_once_line, "field 'onceLineView'");
    target.dateNameText = Utils.findRequiredViewAsType(source, R.id.date_car_name, "field 'dateNameText'", TextView.class);
    target.dateLineView = Utils.findRequiredView(source, R.id.date_car_line, "field 'dateLineView'");
    // The switch image is found once and used for both its field and its listener; castView throws
    // if it is not an ImageView.
    view = Utils.findRequiredView(source, R.id.switch_image, "field 'switchImage' and method 'onClick'");
    target.switchImage = Utils.castView(view, R.id.switch_image, "field 'switchImage'", ImageView.class);
    view2131624638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The title bar is a field only and gets no listener here.
    target.titleView = Utils.findRequiredView(source, R.id.title_layout, "field 'titleView'");
    // Info, at once, date, path, record and message layouts are tap-only, so only the listener
    // fields keep them.
    view = Utils.findRequiredView(source, R.id.info_layout, "method 'onClick'");
    view2131624639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.at_once_layout, "method 'onClick'");
    view2131624640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_go_layout, "method 'onClick'");
    view2131624641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.path_go_layout, "method 'onClick'");
    view2131624428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_go_layout, "method 'onClick'");
    view2131624165 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_layout, "method 'onClick'");
    view2131624642 = view;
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
    // A second unbind throws because the target is already null, so the fragment must unbind
    // exactly once per view it creates.
    this.target = null;

    // Clears all ten fields on the fragment so its views can be released after the view is torn
    // down.
    target.recordNameText = null;
    target.recordLineView = null;
    target.pathNameText = null;
    target.pathLineView = null;
    target.onceNameText = null;
    target.onceLineView = null;
    target.dateNameText = null;
    target.dateLineView = null;
    target.switchImage = null;
    target.titleView = null;

    // Detaches the seven listeners through the held views, which covers the six tapped layouts
    // that have no fragment field.
    view2131624638.setOnClickListener(null);
    view2131624638 = null;
    view2131624639.setOnClickListener(null);
    view2131624639 = null;
    view2131624640.setOnClickListener(null);
    view2131624640 = null;
    view2131624641.setOnClickListener(null);
    view2131624641 = null;
    view2131624428.setOnClickListener(null);
    view2131624428 = null;
    view2131624165.setOnClickListener(null);
    view2131624165 = null;
    view2131624642.setOnClickListener(null);
    view2131624642 = null;
  }
}
