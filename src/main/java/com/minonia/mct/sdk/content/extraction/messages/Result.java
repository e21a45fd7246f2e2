package com.minonia.mct.sdk.content.extraction.messages;

import android.content.Context;

import com.minonia.mct.sdk.interfaces.RemoteStorageManager;

import java.io.File;

import lombok.Getter;
import lombok.Setter;

/** The files one export writes or one import reads: a file per category, the MMS attachment folder and its zip. */
public class Result {
    private final File callLogsFile;
    private final File smsFile;
    private final File mmsFile;
    @Getter
    @Setter
    private File stagingFile;
    @Getter
    @Setter
    private File attachmentDir;

    /** The category files in the cache folder, under the names the transfer serves them by. */
    public Result(Context context) {
        this(new File(context.getCacheDir(), RemoteStorageManager.callLogsFile).getAbsolutePath(),
                new File(context.getCacheDir(), RemoteStorageManager.smsFile).getAbsolutePath(),
                new File(context.getCacheDir(), RemoteStorageManager.mmsFile).getAbsolutePath());
    }

    public Result(String callLogsPath, String smsPath, String mmsPath) {
        this.callLogsFile = new File(callLogsPath);
        this.smsFile = new File(smsPath);
        this.mmsFile = new File(mmsPath);
    }

    /** The file of a category: "calllogs.sync", "sms.sync" or "mms.sync". */
    public final File fileFor(String key) {
        if ("calllogs.sync".equals(key)) {
            return callLogsFile;
        } else if ("sms.sync".equals(key)) {
            return smsFile;
        } else if ("mms.sync".equals(key)) {
            return mmsFile;
        }
        throw new IllegalArgumentException("No message file for " + key);
    }
}
