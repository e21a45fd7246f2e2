package com.vallevel.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Stand-in for the vendor contact vCard engine (com.vallevel.transfer), under the names its callers use:
 * a() opens a session and b() closes it; a(listener, path) writes the phone's contacts as vCards to path and returns
 * the file's stream; c() and d() count the contacts seen and skipped; a(listener) walks the SIM card's contacts;
 * processStream reads vCards into the phone's contacts, and getPartiallyTransferredItems lists what it could not keep.
 */
public interface IContactVcard {
    void a();

    InputStream a(ITransferListener listener, String path) throws IOException;

    void a(ITransferListener listener);

    void b();

    int c();

    int d();

    void processStream(InputStream stream, ITransferListener listener) throws IOException;

    List<IPIMPartiallyTransferredItem> getPartiallyTransferredItems();
}
