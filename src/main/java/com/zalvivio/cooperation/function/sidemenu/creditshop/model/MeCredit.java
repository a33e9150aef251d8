/*
 * Holds the credit count that the credits request maps its response into for display.
 */
package com.zalvivio.cooperation.function.sidemenu.creditshop.model;

public class MeCredit {
    int credits;

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }
}
