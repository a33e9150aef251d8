/*
 * Connects an IdentificationActivity's fields to views found in the source view, and sends clicks
 * on the submit row, the return row and the update text to target.onClick. Each clicked view is
 * kept in its own field so that unbind can later detach its listener. unbind then clears every
 * stored reference and the target itself. Construction runs on the UI thread after the layout
 * exists, and unbind may run only once.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.identity;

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

public class IdentificationActivity_ViewBinding<T extends IdentificationActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, so a second unbind finds null and throws.
     */
    protected T target;

    /**
     * Submit row, held only so unbind can remove its listener; the two fields below do the same
     * for the return row and the update text.
     */
    private View view2131689932;

    private View view2131689668;

    private View view2131689934;

    @UiThread
    public IdentificationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent or the view has another type, and the
        // quoted text names the field in the message.
        target.idCard_et = Utils.findRequiredViewAsType(source, R.id.idCard_value, "field 'idCard_et'", EditText.class);
        target.surname_et = Utils.findRequiredViewAsType(source, R.id.surname_value, "field 'surname_et'", EditText.class);
        target.given_et = Utils.findRequiredViewAsType(source, R.id.given_value, "field 'given_et'", EditText.class);
        // The submit row is both a field and a click source, so it is found once, cast into the
        // field, and then given the listener, which keeps both pointing at one object.
        view = Utils.findRequiredView(source, R.id.submit_layout, "field 'submitLayout' and method 'onClick'");
        target.submitLayout = Utils.castView(view, R.id.submit_layout, "field 'submitLayout'", RelativeLayout.class);
        view2131689932 = view;
        // DebouncingOnClickListener drops further clicks until the next frame, so a rapid double
        // tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.nameText = Utils.findRequiredViewAsType(source, R.id.name_text, "field 'nameText'", TextView.class);
        target.cardText = Utils.findRequiredViewAsType(source, R.id.card_text, "field 'cardText'", TextView.class);
        target.successView = Utils.findRequiredView(source, R.id.success_stub, "field 'successView'");
        target.submitView = Utils.findRequiredView(source, R.id.submit_stub, "field 'submitView'");
        view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
        view2131689668 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.update_text, "method 'onClick'");
        view2131689934 = view;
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

        target.idCard_et = null;
        target.surname_et = null;
        target.given_et = null;
        target.submitLayout = null;
        target.nameText = null;
        target.cardText = null;
        target.successView = null;
        target.submitView = null;

        view2131689932.setOnClickListener(null);
        view2131689932 = null;
        view2131689668.setOnClickListener(null);
        view2131689668 = null;
        view2131689934.setOnClickListener(null);
        view2131689934 = null;

        this.target = null;
    }
}
