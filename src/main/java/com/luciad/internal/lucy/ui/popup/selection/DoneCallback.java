/*
 * Runnable that is posted to the Event Dispatch Thread to call the task's done method.
 */
package com.luciad.internal.lucy.ui.popup.selection;

class DoneCallback implements Runnable {
  final BackgroundTask task;

  DoneCallback(BackgroundTask task) {
    this.task = task;
  }

  public void run() {
    task.done();
  }
}
