/*
 * Binds RecordInfoFragment's annotated views and click handler to an inflated layout. The
 * constructor finds each required view in source, casts it, stores it in the fragment's fields,
 * and routes clicks on record_begin and end_layout to the fragment's OnClick. unbind reverses all
 * of this, and a second call throws.
 */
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

public class RecordInfoFragment_ViewBinding<T extends RecordInfoFragment> implements Unbinder {
  protected T target;

  private View beginLayoutView;

  private View endLayoutView;

  @UiThread
  public RecordInfoFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.endName = Utils.findRequiredViewAsType(source, R.id.end_name, "field 'endName'", TextView.class);
    target.pathTitle = Utils.findRequiredViewAsType(source, R.id.path_title, "field 'pathTitle'", EditText.class);
    target.pathTitleView = Utils.findRequiredView(source, R.id.path_title_layout, "field 'pathTitleView'");
    View view;
    // One lookup serves both the beginLayout field and the click handler; the description string
    // names them in the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.record_begin, "field 'beginLayout' and method 'OnClick'");
    target.beginLayout = Utils.castView(view, R.id.record_begin, "field 'beginLayout'", RelativeLayout.class);
    beginLayoutView = view;
    // A debouncing listener drops a click that arrives while another click is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_layout, "method 'OnClick'");
    endLayoutView = view;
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
    // target is null only after a previous unbind, so repeated unbinding fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.endName = null;
    target.pathTitle = null;
    target.pathTitleView = null;
    target.beginLayout = null;

    // Detaching the listeners stops the views from keeping a reference to the fragment.
    beginLayoutView.setOnClickListener(null);
    beginLayoutView = null;
    endLayoutView.setOnClickListener(null);
    endLayoutView = null;

    this.target = null;
  }
}
