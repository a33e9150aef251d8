/*
 * Wraps the list of moments in one result. The list is null until filled.
 */
package com.zalvivio.cooperation.function.chat.dynamic.memoment.model;

import java.util.List;

public class CircleResult {

    private List<CircleItem> list;

    public List<CircleItem> getList() {
        return list;
    }
}
