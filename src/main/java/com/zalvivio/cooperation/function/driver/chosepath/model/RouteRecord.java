/*
 * Mutable holder for one stored route: its record id, a table name, a title, and start and end
 * place names. All are plain strings that start null and are filled one by one through the
 * setters.
 */
package com.zalvivio.cooperation.function.driver.chosepath.model;

public class RouteRecord {

    private String recordId;
    private String tableName;
    private String title;
    private String startName;
    private String endName;

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getEndName() {
        return endName;
    }

    public void setEndName(String endName) {
        this.endName = endName;
    }
}
