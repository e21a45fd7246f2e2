package com.vallevel.transfer;

/** Stand-in: a vCard field a restore could not keep, and why. */
public interface IPIMNotTransferredField {

    enum Field {
        ADDRESS, PHOTO, BIRTHDAY, URL, OTHER
    }

    enum Reason {
        NOT_SUPPORTED
    }

    Field getField();

    Reason getReason();
}
