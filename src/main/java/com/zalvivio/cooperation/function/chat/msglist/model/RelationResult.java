/*
 * Holds one relation code read into an int field.
 */
package com.zalvivio.cooperation.function.chat.msglist.model;

public class RelationResult {

    private int relation;

    public int getRelation() {
        return relation;
    }
}
