/*
 * Stand-in for lcodecore's TwinklingRefreshLayout listener, which can't be had here: no served
 * version fits the callers.
 */
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {

    /** Pulled down far enough and let go; call finishRefreshing when done. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** Pulled up at the end of the content far enough and let go. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
