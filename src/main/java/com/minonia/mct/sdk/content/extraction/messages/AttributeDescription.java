package com.minonia.mct.sdk.content.extraction.messages;

/**
 * A provider column kept as a message attribute: the column, its type, the first SDK version that has it,
 * and the short key naming the attribute in a Message.
 */
public class AttributeDescription {

    public enum DBType {
        INT, STRING
    }

    public final String column;
    public final DBType type;
    public final int minSdkVersion;
    public final String key;

    public AttributeDescription(String column, DBType type, int minSdkVersion, String key) {
        this.column = column;
        this.type = type;
        this.minSdkVersion = minSdkVersion;
        this.key = key;
    }
}
