package com.minonia.storage.content;

import java.io.InputStream;

import org.apache.http.client.methods.HttpRequestBase;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A remote file to download: its name, length, whether a download can resume, and the open HTTP request and stream. */
@Getter
@AllArgsConstructor
public class LocalFileContentInfo {
    private final String fileName;
    private final long contentLength;
    private final boolean resumable;
    private final HttpRequestBase httpRequest;
    private final InputStream inputStream;
}
