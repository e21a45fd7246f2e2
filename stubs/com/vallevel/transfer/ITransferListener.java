package com.vallevel.transfer;

/** Stand-in for the vendor vCard engine's progress listener: a(current, total) per contact, a() at the end. */
public interface ITransferListener {
    void a(int current, int total);

    void a();
}
