/*
 * Restore listener that download() passes to RestoreManager.start(). Each restore event is logged
 * and copied into the RESTORE_DETAILS shared preferences through the handler's one shared editor,
 * with a commit after every write so the stored state shows the latest event. onStart and onFinish
 * switch RESTORE_INPROGRESS between YES and NO. The per-category events store names, counts and
 * error text, and onFinish also calls restoreDefaultApp().
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import com.minonia.mct.sdk.interfaces.TransferProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;

class TransferHandler$10 implements TransferProgress {
   final TransferHandler handler;

   TransferHandler$10(TransferHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onStart() {
      this.handler.log.debug("TransferHandler", "RestoreManager.start()");
      this.handler.prefsEditor.putString("RESTORE_INPROGRESS", "YES");
      this.handler.prefsEditor.commit();
   }

   @Override
   public final void onCategoryStart(String category) {
      this.handler.log.debug("TransferHandler", "RestoreManager.categoryStart(%s)", new Object[]{category});
      this.handler.prefsEditor.putString("RESTORE_CATEGORY_NAME_START", category);
      this.handler.prefsEditor.commit();
   }

   @Override
   public final void onCategoryEnd(String category) {
      this.handler.log.debug("TransferHandler", "RestoreManager.categoryEnd(%s)", new Object[]{category});
      this.handler.prefsEditor.putString("RESTORE_CATEGORY_NAME_END", category);
      this.handler.prefsEditor.commit();
   }

   @Override
   public final void onProgress(String category, ProgressInfo progress) {
      this.handler.log.debug("TransferHandler", "RestoreManager.categoryProgress(%s), restored: %d, from: %d", new Object[]{category, Long.valueOf(progress.getCompleted()), Long.valueOf(progress.getTotal())});
      // Keys are built from the category name. For example, "sms.sync" writes
      // RESTORE_sms.sync_COUNT and RESTORE_sms.sync_TOTALCOUNT, and each progress event overwrites
      // the previous pair.
      this.handler.prefsEditor.putLong("RESTORE_" + category + "_COUNT", progress.getCompleted());
      this.handler.prefsEditor.putLong("RESTORE_" + category + "_TOTALCOUNT", progress.getTotal());
      this.handler.prefsEditor.commit();
   }

   @Override
   public final void onCompleted(String category) {
      // Only logs; no preference is written for a completed category.
      this.handler.log.debug("TransferHandler", "RestoreManager.completed(%s)", new Object[]{category});
   }

   @Override
   public final void onError(Exception e) {
      this.handler.log.debug("TransferHandler", "RestoreManager.error()", e, new Object[0]);
      // A single key holds the error text, so a later error replaces an earlier one.
      this.handler.prefsEditor.putString("RESTORE_ERROR", e.toString());
      this.handler.prefsEditor.commit();
   }

   @Override
   public final void onCategoryError(String category, Exception e) {
      this.handler.log.debug("TransferHandler", "RestoreManager.categoryError(%s)", e, new Object[]{category});
      // Category errors are stored under a separate key from the one onError writes.
      this.handler.prefsEditor.putString("RESOTRE_EXCEPTION", e.toString());
      this.handler.prefsEditor.commit();
   }

   @Override
   public final void onFinish() {
      this.handler.log.debug("TransferHandler", "RestoreManager.end()");
      this.handler.prefsEditor.putString("RESTORE_INPROGRESS", "NO");
      this.handler.prefsEditor.commit();
      // Runs only after the NO flag has been committed.
      this.handler.messagingUtils.restoreDefaultApp();
   }
}
