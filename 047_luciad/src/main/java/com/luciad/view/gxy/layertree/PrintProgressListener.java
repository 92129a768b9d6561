/*
 * Forwards status events from the print view to the printer's listeners, replacing their progress
 * with a page-based fraction set through setProgress.
 */
package com.luciad.view.gxy.layertree;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

class PrintProgressListener implements StatusListener {
  private int completedPages;
  private int totalPages;

  final PrintableViewPrinter owner;

  PrintProgressListener(PrintableViewPrinter printableViewPrinter) {
    owner = printableViewPrinter;
  }

  @Override
  public void statusChanged(StatusEvent aEvent) {
    // For example, page index 2 in a 3 by 2 grid reports 2/6 = 0.33; before setProgress is called,
    // 0/0 yields NaN.
    double _overallProgress = 1.0 * completedPages / totalPages;
    owner.fireStatusEvent(new StatusEvent<>(aEvent.getSource(), aEvent.getID(), aEvent.getMessage(),
                                    _overallProgress, true));
  }

  public void setProgress(int aCompletedPages, int aTotalPages) {
    completedPages = aCompletedPages;
    totalPages = aTotalPages;
  }
}
