/*
 * Each change to the error log adds one to ErrorNotifier's pending count, keeps the most important
 * of the latest records, and restarts the one-shot flush timer, so a single notice follows a quiet
 * spell.
 */
package com.luciad.lucy.addons.errorlog;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;

import java.util.logging.Level;
import java.util.logging.LogRecord;

class LogStateListener implements ILcdChangeListener {
  // Instance Members
  final ErrorNotifier owner;

  // Instance Constructors, initializers.
  LogStateListener(ErrorNotifier owner) {
    this.owner = owner;
  }

  public void stateChanged(TLcdChangeEvent changeEvent) {
    synchronized (owner.errorLog) {
      LogRecord lastError;
      if (owner.errorLog.size() > 0) {
        lastError = owner.errorLog.getRecord(owner.errorLog.size() - 1);
        synchronized (owner.lock) {
          ++owner.pendingCount;
          // Aggregate messages and replace messages of a lower level.
          if (owner.pendingRecord == null || (lastError != null && ((lastError.getLevel() == Level.SEVERE) || (owner.pendingRecord.getLevel() != Level.SEVERE)))) {
            // Example: a pending SEVERE record survives a newer WARNING, but a newer SEVERE
            // record, or any record arriving over a pending WARNING, replaces it.
            owner.pendingRecord = lastError;
          }
        }
        owner.flushTimer.restart();
      } else {
        // An empty log drops the batch and stops the timer.
        synchronized (owner.lock) {
          owner.pendingCount = 0;
          owner.pendingRecord = null;
        }
        owner.flushTimer.stop();
      }
    }
  }
}
