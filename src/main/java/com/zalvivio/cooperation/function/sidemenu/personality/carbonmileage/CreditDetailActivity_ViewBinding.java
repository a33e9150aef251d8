// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Butter Knife binding for CreditDetailActivity: it fills creditListView and sends return_layout
 * clicks to target.OnClick; unbind reverses both.
 */
public class CreditDetailActivity_ViewBinding<T extends CreditDetailActivity> implements Unbinder {
  protected T target;

  private View view2131624091;

  @UiThread
  public CreditDetailActivity_ViewBinding(T target) {
    // Uses the decor view as the root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreditDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if credit_list is missing or is not a ListView.
    target.creditListView = Utils.findRequiredViewAsType(source, R.id.credit_list, "field 'creditListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.return_layout, "method 'OnClick'");
    view2131624091 = view;
    // The listener captures target, so it must be removed in unbind to release the activity.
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
    // The activity is kept in a local so its field can be cleared after this.target is nulled;
    // calling unbind twice throws.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditListView = null;

    view2131624091.setOnClickListener(null);
    view2131624091 = null;
  }
}
