/*
 * Runnable started by sendUserFinished() that sends a user.finished Status off the caller's
 * thread. The reply goes to a newMessageCallback() callback, which counts toward afterTransfer().
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.Status$Statuses;

class TransferHandler$2 implements Runnable {
   final TransferHandler handler;

   TransferHandler$2(TransferHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      if(this.handler.client != null) {
         this.handler.client.setGlobalStatus(new Status(Status$Statuses.userFinished), 10000, this.handler.newMessageCallback());
      }

   }
}
