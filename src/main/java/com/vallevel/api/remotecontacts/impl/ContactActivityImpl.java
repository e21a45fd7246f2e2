package com.vallevel.api.remotecontacts.impl;

/**
 * The activity of one server contact: its type is the period (1 the last 7 days, 2 the last 30 days), its
 * value how many times the contact changed then.
 */
public class ContactActivityImpl {
    private final String contactId;
    private final int activityType;
    private final int activityValue;

    public ContactActivityImpl(String contactId, int activityType, int activityValue) {
        this.contactId = contactId;
        this.activityType = activityType;
        this.activityValue = activityValue;
    }

    public String getContactId() {
        return contactId;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getActivityValue() {
        return activityValue;
    }
}
