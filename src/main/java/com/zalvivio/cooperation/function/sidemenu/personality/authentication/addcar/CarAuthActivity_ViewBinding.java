/*
 * Binds three ViewStub fields of a CarAuthActivity to the auth_success, auth_failure and
 * auth_ongoing views under a source view, and routes clicks on return_layout to the activity's
 * onClick through a debouncing listener. The constructor does all the wiring. unbind undoes it
 * once by clearing the fields and the click listener, and a second call throws.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.authentication.addcar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalvivio.cooperation.R;

public class CarAuthActivity_ViewBinding<T extends CarAuthActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener from the same view it was set on.
     */
    private View view2131689668;

    @UiThread
    public CarAuthActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.successView = Utils.findRequiredViewAsType(source, R.id.auth_success, "field 'successView'", ViewStub.class);
        target.failureView = Utils.findRequiredViewAsType(source, R.id.auth_failure, "field 'failureView'", ViewStub.class);
        target.ongoingView = Utils.findRequiredViewAsType(source, R.id.auth_ongoing, "field 'ongoingView'", ViewStub.class);
        View view;
        view = Utils.findRequiredView(source, R.id.return_layout, "method 'onClick'");
        view2131689668 = view;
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
        // A null target means unbind has already run, so a repeat call fails loudly instead of
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.successView = null;
        target.failureView = null;
        target.ongoingView = null;

        view2131689668.setOnClickListener(null);
        view2131689668 = null;

        this.target = null;
    }
}
