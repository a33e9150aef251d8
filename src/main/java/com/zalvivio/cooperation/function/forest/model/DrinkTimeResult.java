/*
 * Carries a single id string; no code in this class assigns it.
 */
package com.zalvivio.cooperation.function.forest.model;

public class DrinkTimeResult {

    private String id;

    public String getId() {
        return id;
    }
}
