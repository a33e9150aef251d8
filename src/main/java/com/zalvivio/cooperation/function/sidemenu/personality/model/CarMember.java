/*
 * Read-only holder of one int status, which is 0 when unset.
 */
package com.zalvivio.cooperation.function.sidemenu.personality.model;

public class CarMember {

    private int status;

    public int getStatus() {
        return status;
    }
}
