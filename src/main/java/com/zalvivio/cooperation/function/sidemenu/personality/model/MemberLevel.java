/*
 * Read-only holder of one int level, which is 0 when unset.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.model;

public class MemberLevel {

    private int level;

    public int getLevel() {
        return level;
    }
}
