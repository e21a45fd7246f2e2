package com.vallevel.service.remoteaccess;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in (part of the on-device core service of DeviceServiceApi): one line of the server's contact
 * activity answer: the contact, the period (1 the last 7 days, 2 the last 30 days) and how many times the
 * contact changed in it.
 */
public class RemoteAccessContactActivity implements Parcelable {
    public final String contactId;
    public final int activityType;
    public final int activityValue;

    public RemoteAccessContactActivity(String contactId, int activityType, int activityValue) {
        this.contactId = contactId;
        this.activityType = activityType;
        this.activityValue = activityValue;
    }

    public static final Creator<RemoteAccessContactActivity> CREATOR = new Creator<RemoteAccessContactActivity>() {
        @Override
        public RemoteAccessContactActivity createFromParcel(Parcel in) {
            return new RemoteAccessContactActivity(in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public RemoteAccessContactActivity[] newArray(int size) {
            return new RemoteAccessContactActivity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactId);
        dest.writeInt(activityType);
        dest.writeInt(activityValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
