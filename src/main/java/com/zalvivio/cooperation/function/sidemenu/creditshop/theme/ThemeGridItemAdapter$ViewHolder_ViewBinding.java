/*
 * Fills the five view fields of a grid-cell holder from its inflated cell view and nulls them
 * again on unbind, with no click handling. Each lookup throws if its id is absent from the source
 * view, so the cell layout must contain all five ids.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.theme;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

public class ThemeGridItemAdapter$ViewHolder_ViewBinding<T extends ThemeGridItemAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ThemeGridItemAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.rightLine = Utils.findRequiredViewAsType(source, R.id.right_line, "field 'rightLine'", TextView.class);
    // The themeTitle field is looked up under the id theme_tile, matching the holder's annotation,
    // so that id must stay as it is in the layout.
    target.themeTitle = Utils.findRequiredViewAsType(source, R.id.theme_tile, "field 'themeTitle'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.check_iv, "field 'icon'", ImageView.class);
    target.themeCredit = Utils.findRequiredViewAsType(source, R.id.theme_credit, "field 'themeCredit'", TextView.class);
    target.themeUse = Utils.findRequiredViewAsType(source, R.id.theme_use, "field 'themeUse'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rightLine = null;
    target.themeTitle = null;
    target.icon = null;
    target.themeCredit = null;
    target.themeUse = null;

    this.target = null;
  }
}
