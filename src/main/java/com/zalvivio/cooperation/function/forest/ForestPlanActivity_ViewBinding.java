// Generated code from Butter Knife. Do not modify!
package com.zalvivio.cooperation.function.forest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.forest.scrollview.CPScrollView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds fourteen view fields of ForestPlanActivity and routes clicks from seven views to its
 * single onClick method; each clicked view is kept in a numbered field so unbind can detach its
 * listener.
 */
public class ForestPlanActivity_ViewBinding<T extends ForestPlanActivity> implements Unbinder {
  protected T target;

  private View view2131624304;

  private View view2131624241;

  private View view2131624307;

  private View view2131624308;

  private View view2131624309;

  private View view2131624310;

  private View view2131624311;

  @UiThread
  public ForestPlanActivity_ViewBinding(T target) {
    // The decor view is the search root, so the activity's content view must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForestPlanActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each typed lookup fails with an error naming its field if the id is absent or the view has
    // another type, so the layout must contain all of these ids.
    target.stepValueText = Utils.findRequiredViewAsType(source, R.id.step_value_text, "field 'stepValueText'", TextView.class);
    target.headImage = Utils.findRequiredViewAsType(source, R.id.header_image, "field 'headImage'", ImageView.class);
    target.planNameText = Utils.findRequiredViewAsType(source, R.id.plan_name_text, "field 'planNameText'", TextView.class);
    target.waterTimesText = Utils.findRequiredViewAsType(source, R.id.water_times_value, "field 'waterTimesText'", TextView.class);
    target.waterValueText = Utils.findRequiredViewAsType(source, R.id.water_value_text, "field 'waterValueText'", TextView.class);
    target.energyValueText = Utils.findRequiredViewAsType(source, R.id.energy_value_text, "field 'energyValueText'", TextView.class);
    target.treeCountText = Utils.findRequiredViewAsType(source, R.id.tree_count_text, "field 'treeCountText'", TextView.class);
    // scroll_view must be the custom CPScrollView class, not a framework scroll view, or binding
    // fails.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", CPScrollView.class);
    // menu_layout is both the menuView field and a click source; it is stored as a plain View with
    // no cast, so any view type passes.
    view = Utils.findRequiredView(source, R.id.menu_layout, "field 'menuView' and method 'onClick'");
    target.menuView = view;
    view2131624304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // firstView, slideView and secondView are untyped lookups: only their presence is checked, not
    // their class.
    target.firstView = Utils.findRequiredView(source, R.id.first_layout, "field 'firstView'");
    target.slideView = Utils.findRequiredView(source, R.id.part_plan_forest_step, "field 'slideView'");
    target.secondView = Utils.findRequiredView(source, R.id.second_layout, "field 'secondView'");
    // mListView must be a RecyclerView at friend_tree_recycler.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.friend_tree_recycler, "field 'mListView'", RecyclerView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.back_layout, "method 'onClick'");
    view2131624241 = view;
    // This and the following five listeners all forward to the same onClick, which has to branch
    // on the view id to tell the seven sources apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // plan_water_image is bound only as a click source, with no field of its own, so the activity
    // can reach it only through the clicked view.
    view = Utils.findRequiredView(source, R.id.plan_water_image, "method 'onClick'");
    view2131624307 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.step_layout, "method 'onClick'");
    view2131624308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.plan_garden_image, "method 'onClick'");
    view2131624309 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_layout, "method 'onClick'");
    view2131624310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // project_layout is the last of the seven click sources; adding another needs a matching
    // field, listener and removal in unbind.
    view = Utils.findRequiredView(source, R.id.project_layout, "method 'onClick'");
    view2131624311 = view;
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
    // Nulling target right after the check makes any later unbind call throw instead of clearing
    // twice.
    this.target = null;

    target.stepValueText = null;
    target.headImage = null;
    target.planNameText = null;
    target.waterTimesText = null;
    target.waterValueText = null;
    target.energyValueText = null;
    target.treeCountText = null;
    target.mScrollView = null;
    // menuView shares its view with view2131624304; clearing the field does not detach the
    // listener, which is done below.
    target.menuView = null;
    target.firstView = null;
    target.slideView = null;
    target.secondView = null;
    target.mListView = null;
    target.webView = null;

    // Each anonymous listener captures target, so removing all seven keeps the views from holding
    // the activity after unbind.
    view2131624304.setOnClickListener(null);
    view2131624304 = null;
    view2131624241.setOnClickListener(null);
    view2131624241 = null;
    view2131624307.setOnClickListener(null);
    view2131624307 = null;
    view2131624308.setOnClickListener(null);
    view2131624308 = null;
    view2131624309.setOnClickListener(null);
    view2131624309 = null;
    view2131624310.setOnClickListener(null);
    view2131624310 = null;
    view2131624311.setOnClickListener(null);
    view2131624311 = null;
  }
}
