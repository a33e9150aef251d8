/*
 * Fills the four view fields of a GoodGridItemAdapter.ViewHolder from one inflated grid item and
 * clears them on unbind. Each lookup throws when its id is absent or has another type, so the item
 * layout must contain right_line, theme_tile, check_iv and theme_credit. unbind nulls target on
 * its first call, so a second call throws IllegalStateException.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

public class GoodGridItemAdapter$ViewHolder_ViewBinding<T extends GoodGridItemAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GoodGridItemAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws with the quoted field name when the view is missing or of the
    // wrong class.
    target.rightLine = Utils.findRequiredViewAsType(source, R.id.right_line, "field 'rightLine'", TextView.class);
    target.themeTitle = Utils.findRequiredViewAsType(source, R.id.theme_tile, "field 'themeTitle'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.check_iv, "field 'icon'", ImageView.class);
    target.themeCredit = Utils.findRequiredViewAsType(source, R.id.theme_credit, "field 'themeCredit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared binding cannot be unbound again; the exception reports the repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rightLine = null;
    target.themeTitle = null;
    target.icon = null;
    target.themeCredit = null;

    this.target = null;
  }
}
