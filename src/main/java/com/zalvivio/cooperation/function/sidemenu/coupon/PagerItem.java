package com.zalvivio.cooperation.function.sidemenu.coupon;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One tab of the coupon pager: its title and the arguments ("type", "coupons") of the page that
 * shows the coupons of that status.
 */
public class PagerItem {

    private final String title;
    private final Bundle args;

    public PagerItem(String title, Bundle args) {
        this.title = title;
        this.args = args;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A new page for this tab, built from the tab's arguments.
     */
    public Fragment createFragment() {
        return MeCouponFragment.newInstance(args);
    }
}
