/*
 * Message callback that ignores delivery success and timeout and only logs a failed delivery at
 * debug level. A timed-out status therefore leaves no log line at all.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.callbacks.IMessageCallback;
import com.minonia.p2p.common.P2PException;

/**
 * Callback for the started and progress statuses; their outcome changes nothing.
 */
class TransferHandler$13 implements IMessageCallback {
   final TransferHandler handler;

   TransferHandler$13(TransferHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onSuccess() {
   }

   @Override
   public final void onError(P2PException e) {
      this.handler.log.debug("TransferHandler", "status not delivered: %s", e);
   }

   @Override
   public final void onTimeout() {
   }
}
