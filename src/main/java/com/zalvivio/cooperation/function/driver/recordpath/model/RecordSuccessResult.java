/*
 * Holds a single path id string behind a plain getter and setter.
 */
package com.zalvivio.cooperation.function.driver.recordpath.model;

public class RecordSuccessResult {
    public String getPathId() {
        return pathId;
    }

    public void setPathId(String pathId) {
        this.pathId = pathId;
    }

    private String pathId;
}
