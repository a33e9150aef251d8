// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.passenger.datecar;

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
 * Binds the add-path screen's name and title texts and four clickable text views into the target,
 * plus a return bar whose taps also go to onClick. unbind nulls the six fields and removes all
 * five listeners.
 */
public class AddPathActivity_ViewBinding<T extends AddPathActivity> implements Unbinder {
  protected T target;

  private View view2131624117;

  private View view2131624118;

  private View view2131624119;

  private View view2131624120;

  private View view2131624091;

  /**
   * Activity form: looks up views under the window's decor view, so the content view must be set
   * first.
   */
  @UiThread
  public AddPathActivity_ViewBinding(T target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPathActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Plain lookups: these two texts get no listener.
    target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.dest_name, "field 'titleText'", TextView.class);
    // For each of end, start, time and save, one lookup feeds both the typed field, through
    // castView, and the listener on the untyped view.
    view = Utils.findRequiredView(source, R.id.end_text, "field 'endText' and method 'onClick'");
    target.endText = Utils.castView(view, R.id.end_text, "field 'endText'", TextView.class);
    view2131624117 = view;
    // Debounced: a tap is dropped until the re-enable posted by the previous tap runs, so a quick
    // double tap on save reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick, so it must branch on the view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_text, "field 'startText' and method 'onClick'");
    target.startText = Utils.castView(view, R.id.start_text, "field 'startText'", TextView.class);
    view2131624118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_text, "field 'timeText' and method 'onClick'");
    target.timeText = Utils.castView(view, R.id.time_text, "field 'timeText'", TextView.class);
    view2131624119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save_text, "field 'saveText' and method 'onClick'");
    target.saveText = Utils.castView(view, R.id.save_text, "field 'saveText'", TextView.class);
    view2131624120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // return_layout is not a target field; only the listener uses it, so it is kept for unbind.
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
    // Guards against unbinding twice: the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameText = null;
    target.titleText = null;
    target.endText = null;
    target.startText = null;
    target.timeText = null;
    target.saveText = null;

    // Listeners go last; clearing them releases the references the anonymous listeners keep to the
    // target.
    view2131624117.setOnClickListener(null);
    view2131624117 = null;
    view2131624118.setOnClickListener(null);
    view2131624118 = null;
    view2131624119.setOnClickListener(null);
    view2131624119 = null;
    view2131624120.setOnClickListener(null);
    view2131624120 = null;
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
  }
}
