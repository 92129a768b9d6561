/*
 * Background task named "Printing pages" that runs the print job synchronously and returns null,
 * so the task ends only when printing ends.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.internal.lucy.ui.popup.selection.BackgroundTask;

/**
 * Background task that runs the actual printing.
 */
class PrintThread extends BackgroundTask {
  private PrintJobRunnable printJob;

  public PrintThread(PrintJobRunnable aPrintJob) {
    super("Printing pages");
    printJob = aPrintJob;
  }

  @Override
  public Object doInBackground() {
    printJob.run();
    return null;
  }
}
