package com.minonia.mct.sdk.content.transfer.utilities;

import android.os.Binder;

/**
 * Base of the service binder; Mct.bind casts the IBinder it receives to the interface, so it works in-process.
 */
public abstract class TransferServiceRemoteInterface$Stub extends Binder implements TransferServiceRemoteInterface {
}
