/*
 * Plain data holder for one cancel or complaint reason: each field has a getter and setter, and
 * nothing checks or links the values.
 */
package com.zalvivio.cooperation.function.driver.match.cancel;

/**
 * 取消/投诉原因
 */
public class RejectReason {
    private String rejectId;
    private String messageFrom;
    private String messageTo;
    /**
     * An int rather than a boolean, so any number is stored as given; it is 0 until set.
     */
    private int isDefault;
    private String role;
    /**
     * Read through isCheck, not getCheck.
     */
    private boolean check;

    public RejectReason() {
    }

    /**
     * Sets only messageFrom; the other fields keep their defaults of null, 0 or false.
     */
    public RejectReason(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    public String getRejectId() {
        return rejectId;
    }

    public void setRejectId(String rejectId) {
        this.rejectId = rejectId;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    public String getMessageTo() {
        return messageTo;
    }

    public void setMessageTo(String messageTo) {
        this.messageTo = messageTo;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
