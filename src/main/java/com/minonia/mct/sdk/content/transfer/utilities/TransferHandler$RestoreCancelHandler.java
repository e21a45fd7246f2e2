package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;

/**
 * Stops a message or call-log import once the transfer is cancelled.
 */
class TransferHandler$RestoreCancelHandler implements MctMessagesUtil.CancelHandler {
   final TransferHandler handler;

   TransferHandler$RestoreCancelHandler(TransferHandler handler, byte unused) {
      this.handler = handler;
   }

   @Override
   public boolean isCancelled() {
      return this.handler.stopRequested;
   }
}
