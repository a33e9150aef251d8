/*
 * Read-only wrapper around a list of ThemeItem entries; the list is null if unset.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.theme.model;

import java.util.List;

public class ThemeList {

    private List<ThemeItem> list;

    public List<ThemeItem> getList() {
        return list;
    }
}
