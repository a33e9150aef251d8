package com.zalvivio.cooperation.function.forest.scrollview;

/**
 * ScrollView滚动监听器接口，onScroll在滚动过程中一直调用，
 * onScrollStop和onScrollVelocity在滚动停止后调用
 */
public interface OnScrolledListener {
    // 监听滑动事件
    void onScroll(int scrolledY, boolean isMoveToTop);

    // 滚动在中间停止时回调，type 表示最后的滚动方向
    void onScrollStop(int scrolledY, int type);

    /**
     * 滚动停止在顶部或底部时回调
     *
     * @param type: 0:到底 1:到顶
     */
    void onScrollVelocity(int type);
}
