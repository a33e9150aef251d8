/*
 * Read-only pair of status and reason texts; nothing here sets either field, so both start null.
 */
package com.zalvivio.cooperation.function.passenger.datecar.model;

public class PassengerStatusResult {

    private String status;
    private String reason;

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }
}
