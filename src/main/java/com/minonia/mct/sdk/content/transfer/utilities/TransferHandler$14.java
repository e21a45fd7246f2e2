/*
 * Message callback built by newMessageCallback(). Success, error and timeout are handled alike:
 * each one decrements the handler's shared pendingCallbacks counter.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.callbacks.IMessageCallback;
import com.minonia.p2p.common.P2PException;

class TransferHandler$14 implements IMessageCallback {
   final TransferHandler handler;

   TransferHandler$14(TransferHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onSuccess() {
      this.onCallbackDone();
   }

   @Override
   public final void onError(P2PException e) {
      this.onCallbackDone();
   }

   @Override
   public final void onTimeout() {
      this.onCallbackDone();
   }

   // Runs the after-transfer work once all expected callbacks have arrived.
   private void onCallbackDone() {
      // Example: the counter starts at 2, the complete status is answered (1), then user.finished
      // times out (0) and afterTransfer() runs. Any later callback takes the counter below 0, and
      // it never equals 0 again.
      if(this.handler.pendingCallbacks.decrementAndGet() == 0) {
         this.handler.afterTransfer();
      }

   }
}
