// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.driver.recordpath;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds pathTitle, endName and beginLayout of RecordInfoActivity and sends clicks from four views
 * to its OnClick method.
 */
public class RecordInfoActivity_ViewBinding<T extends RecordInfoActivity> implements Unbinder {
  protected T target;

  private View view2131624492;

  private View view2131624162;

  private View view2131624428;

  private View view2131624493;

  @UiThread
  public RecordInfoActivity_ViewBinding(T target) {
    // Uses the window's decor view as the search root, so the layout must be inflated first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // pathTitle must be an EditText at path_title, or binding stops with an error naming the
    // field.
    target.pathTitle = Utils.findRequiredViewAsType(source, R.id.path_title, "field 'pathTitle'", EditText.class);
    target.endName = Utils.findRequiredViewAsType(source, R.id.end_name, "field 'endName'", TextView.class);
    // One lookup serves both the beginLayout field and a click listener, and the description names
    // both so a failure message points at each use.
    view = Utils.findRequiredView(source, R.id.record_begin, "field 'beginLayout' and method 'OnClick'");
    // castView fails if record_begin is not a RelativeLayout; the same view is also kept in
    // view2131624492 for listener removal.
    target.beginLayout = Utils.castView(view, R.id.record_begin, "field 'beginLayout'", RelativeLayout.class);
    view2131624492 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.navi_go_layout, "method 'OnClick'");
    view2131624162 = view;
    // The four listeners share OnClick, which has to branch on the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.path_go_layout, "method 'OnClick'");
    view2131624428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end__layout, "method 'OnClick'");
    view2131624493 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing fields makes any later unbind call throw at the check above.
    this.target = null;

    target.pathTitle = null;
    target.endName = null;
    target.beginLayout = null;

    // Each listener captures target, so detaching them stops the views from keeping the finished
    // activity alive.
    view2131624492.setOnClickListener(null);
    view2131624492 = null;
    view2131624162.setOnClickListener(null);
    view2131624162 = null;
    view2131624428.setOnClickListener(null);
    view2131624428 = null;
    view2131624493.setOnClickListener(null);
    view2131624493 = null;
  }
}
