/*
 * A worker whose construct resets the updater's counters and cancel flag, then runs the whole
 * update on the worker thread by creating an UpdateTask.
 */
package com.luciad.lucy.addons.aps;

import com.luciad.internal.lucy.concurrent.swing.worker.WorkerThread;

class UpdateWorkerThread
    extends WorkerThread {
  final ProcedureUpdater owner;

  UpdateWorkerThread(ProcedureUpdater owner, String aName) {
    super(aName);
    this.owner = owner;
  }

  @Override
  public Object construct() {
    owner.processedCount = 0;
    owner.done = false;
    ProcedureUpdater.cancelled = false;
    return new UpdateTask(owner);
  }
}
