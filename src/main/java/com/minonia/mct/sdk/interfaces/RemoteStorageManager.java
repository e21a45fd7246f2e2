package com.minonia.mct.sdk.interfaces;

/** A store the transfer reads items from and writes them to; the names below are the files of the standard categories. */
public interface RemoteStorageManager {
    String contactsFile = "contacts.vcf";
    String smsFile = "sms.json";
    String mmsFile = "mms.json";
    String mmsAttachmentsFile = "mms_attachments.zip";
    String callLogsFile = "calllogs.json";
    String dcFile = "dc.json";
    String inventoryFile = "inventory.txt";
    String settingsFile = "settings.txt";
}
