/*
 * Connects SelectDestinationActivity to its layout. The constructor finds each required view in
 * the source view and assigns it to the matching activity field. It also attaches click listeners
 * to the return, home and work rows, which forward to the activity's onClick. unbind reverses
 * this: it clears those fields, detaches and drops the listeners, and forgets the target, and it
 * can succeed only once. Each lookup carries a description of the field or method, used in the
 * failure message when a required view is missing.
 */
package com.zalvivio.cooperation.function.driver.chosedest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

public class SelectDestinationActivity_ViewBinding<T extends SelectDestinationActivity> implements Unbinder {
    /**
     * Set to null by unbind; a second unbind finds null and throws.
     */
    protected T target;

    /**
     * Kept so unbind can remove the click listeners set on these views.
     */
    private View returnLayoutView;
    private View homeLayoutView;
    private View workLayoutView;

    @UiThread
    public SelectDestinationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each lookup fails when the id is not in the layout or the view is not of the given
        // class, and the message names the field.
        target.searchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchList'", ListView.class);
        target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
        target.usedView = Utils.findRequiredView(source, R.id.used_point_layout, "field 'usedView'");
        target.homeNameTxt = Utils.findRequiredViewAsType(source, R.id.home_name, "field 'homeNameTxt'", TextView.class);
        target.workNameText = Utils.findRequiredViewAsType(source, R.id.work_name, "field 'workNameText'", TextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", RelativeLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
        returnLayoutView = view;
        // The debouncing listener ignores a second click that arrives before the first has been
        // handled, so a double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.home_layout, "method 'onClick'");
        homeLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.work_layout, "method 'onClick'");
        workLayoutView = view;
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
        // Copied into a local so the null check and the field clearing act on the same reference.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.searchList = null;
        target.searchEdit = null;
        target.usedView = null;
        target.homeNameTxt = null;
        target.workNameText = null;
        target.titleView = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // into the activity.
        returnLayoutView.setOnClickListener(null);
        returnLayoutView = null;
        homeLayoutView.setOnClickListener(null);
        homeLayoutView = null;
        workLayoutView.setOnClickListener(null);
        workLayoutView = null;

        this.target = null;
    }
}
