/*
 * Runs on the worker thread: it stores the result of doInBackground, then schedules done on the
 * Event Dispatch Thread.
 */
package com.luciad.internal.lucy.ui.popup.selection;

import javax.swing.SwingUtilities;

class WorkerRunnable implements Runnable {
  final BackgroundTask task;
  final Runnable doneRunnable;

  WorkerRunnable(BackgroundTask task, Runnable doneRunnable) {
    this.task = task;
    this.doneRunnable = doneRunnable;
  }

  /**
   * Runs doInBackground, stores its result and schedules the done callback.
   */
  public void run() {
    try {
      task.setValue(task.doInBackground());
    } finally {
      // Clearing in finally lets get stop joining even if doInBackground throws; in that case done
      // is not scheduled.
      task.threadHolder.clear();
    }
    SwingUtilities.invokeLater(doneRunnable);
  }
}
