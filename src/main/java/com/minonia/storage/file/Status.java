package com.minonia.storage.file;

import lombok.Data;

/** Progress of one file transfer. */
@Data
public class Status {
    private long bytesTransferred;
    private long totalBytes;
}
