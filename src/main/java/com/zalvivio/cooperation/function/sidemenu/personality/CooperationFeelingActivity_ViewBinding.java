// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.sidemenu.personality;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.view.FeelTextView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for CooperationFeelingActivity: it fills five view fields of the activity
 * and routes clicks on three views to its OnClick method; unbind undoes both.
 */
public class CooperationFeelingActivity_ViewBinding<T extends CooperationFeelingActivity> implements Unbinder {
  protected T target;

  /**
   * These three fields hold return_layout, driver_say_layout and passenger_say_layout, in that
   * order, and are kept so unbind can remove their listeners.
   */
  private View view2131624091;

  private View view2131624204;

  private View view2131624205;

  @UiThread
  public CooperationFeelingActivity_ViewBinding(T target) {
    // Uses the decor view as the root, so setContentView must have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CooperationFeelingActivity_ViewBinding(final T target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not the given class; the
    // quoted string names the field in that error.
    target.pSayText = Utils.findRequiredViewAsType(source, R.id.passenger_say_text, "field 'pSayText'", TextView.class);
    target.dSayText = Utils.findRequiredViewAsType(source, R.id.driver_say_text, "field 'dSayText'", TextView.class);
    // The two line views are bound as plain View, so any view type passes here.
    target.pSayLine = Utils.findRequiredView(source, R.id.passenger_line_text, "field 'pSayLine'");
    target.dSayLine = Utils.findRequiredView(source, R.id.driver_line_text, "field 'dSayLine'");
    target.tagTextView = Utils.findRequiredViewAsType(source, R.id.tag_text_view, "field 'tagTextView'", FeelTextView.class);
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'OnClick'");
    view2131624091 = view;
    // Clicks are debounced, and all three views call the same target.OnClick, which has to tell
    // them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.driver_say_layout, "method 'OnClick'");
    view2131624204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.passenger_say_layout, "method 'OnClick'");
    view2131624205 = view;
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
    // The target is copied to a local before this.target is cleared, so the guard still works and
    // the activity's fields can be cleared below.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references once unbound.
    target.pSayText = null;
    target.dSayText = null;
    target.pSayLine = null;
    target.dSayLine = null;
    target.tagTextView = null;

    // Removing the listeners releases the captured target from each view.
    view2131624091.setOnClickListener(null);
    view2131624091 = null;
    view2131624204.setOnClickListener(null);
    view2131624204 = null;
    view2131624205.setOnClickListener(null);
    view2131624205 = null;
  }
}
