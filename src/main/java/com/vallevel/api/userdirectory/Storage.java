package com.vallevel.api.userdirectory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the server stores for the account: one count for each kind of data.
 */
public class Storage implements Serializable {
    public final ArrayList<Data> _datas = new ArrayList<Data>();

    public enum Type {
        /** contacts on the server */
        CONTACT,
        /** contacts on the server that this device does not hold */
        CONTACT_NO_ACCOUNT
    }

    public static class Data implements Serializable {
        public final Type _type;
        public final long _number;

        public Data(Type type, long number) {
            _type = type;
            _number = number;
        }
    }
}
