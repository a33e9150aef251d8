/*
 * Connects CMCollectionActivity's fields to views found in the source view, and sends clicks on
 * five views to target.OnClick: the two tabs, the grouping row, the return row and the about row.
 * Each clicked view is held in its own field so that unbind can remove its listener. unbind then
 * clears every field on the target and the target reference. Construction runs on the UI thread
 * after the layout is inflated, and unbind is allowed once.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.carbonmileage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

public class CMCollectionActivity_ViewBinding<T extends CMCollectionActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; being null afterward is what makes a second unbind
     * throw.
     */
    protected T target;

    /**
     * Grouping row, kept only so unbind can detach its listener; the four view fields below serve
     * the same purpose for the other clicked views.
     */
    private View view2131689750;

    private View view2131689668;

    private View view2131689742;

    private View view2131689743;

    private View view2131689746;

    @UiThread
    public CMCollectionActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Every lookup is required: a missing id or a view of another type throws, and the quoted
        // text names the field or method in the message.
        target.checkTypeText = Utils.findRequiredViewAsType(source, R.id.check_type_text, "field 'checkTypeText'", TextView.class);
        target.cmListView = Utils.findRequiredViewAsType(source, R.id.cm_list, "field 'cmListView'", ListView.class);
        target.cmValueText = Utils.findRequiredViewAsType(source, R.id.cm_value, "field 'cmValueText'", TextView.class);
        target.reduceValueText = Utils.findRequiredViewAsType(source, R.id.reduce_value, "field 'reduceValueText'", TextView.class);
        // A view that is both a field and a click source is looked up once, cast into the field,
        // and then given the listener, so both refer to the same object.
        view = Utils.findRequiredView(source, R.id.total_layout, "field 'totalView' and method 'OnClick'");
        target.totalView = Utils.castView(view, R.id.total_layout, "field 'totalView'", RelativeLayout.class);
        view2131689743 = view;
        // Each listener only forwards to OnClick, which tells the five views apart by id, so one
        // handler method serves every bound click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.spend_layout, "field 'spendView' and method 'OnClick'");
        target.spendView = Utils.castView(view, R.id.spend_layout, "field 'spendView'", RelativeLayout.class);
        view2131689746 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.totalLineView = Utils.findRequiredView(source, R.id.total_line, "field 'totalLineView'");
        target.spendLineView = Utils.findRequiredView(source, R.id.spend_line, "field 'spendLineView'");
        target.listTitleText = Utils.findRequiredViewAsType(source, R.id.list_title, "field 'listTitleText'", TextView.class);
        target.totalCarbonText = Utils.findRequiredViewAsType(source, R.id.total_carbon, "field 'totalCarbonText'", TextView.class);
        target.spendCarbonText = Utils.findRequiredViewAsType(source, R.id.spend_carbon, "field 'spendCarbonText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.check_type_layout, "method 'OnClick'");
        view2131689750 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.return_layout, "method 'OnClick'");
        view2131689668 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.about_reduce, "method 'OnClick'");
        view2131689742 = view;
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
        // Guards against a second call, since every reference cleared below would already be null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.checkTypeText = null;
        target.cmListView = null;
        target.cmValueText = null;
        target.reduceValueText = null;
        target.totalView = null;
        target.spendView = null;
        target.totalLineView = null;
        target.spendLineView = null;
        target.listTitleText = null;
        target.totalCarbonText = null;
        target.spendCarbonText = null;

        // Listeners are removed before the references are dropped, so the views stop holding
        // listeners that reach the target.
        view2131689743.setOnClickListener(null);
        view2131689743 = null;
        view2131689746.setOnClickListener(null);
        view2131689746 = null;
        view2131689750.setOnClickListener(null);
        view2131689750 = null;
        view2131689668.setOnClickListener(null);
        view2131689668 = null;
        view2131689742.setOnClickListener(null);
        view2131689742 = null;

        this.target = null;
    }
}
