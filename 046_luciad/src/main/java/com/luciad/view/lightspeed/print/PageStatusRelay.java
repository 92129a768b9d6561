/*
 * Rewrites each incoming status event so that its progress value is the fraction of pages already
 * rendered, as last set through setPageProgress, and passes the result to the owning preview.
 */
package com.luciad.view.lightspeed.print;

import com.luciad.util.StatusEvent;
import com.luciad.util.ILcdStatusListener;

class PageStatusRelay implements ILcdStatusListener {

  private int completedPages;
  private int totalPages;

  final PrintPreview owner;

  PageStatusRelay(PrintPreview aOwner) {
    owner = aOwner;
  }

  @Override
  public void statusChanged(StatusEvent aEvent) {
    // The incoming event's own progress is dropped: after setPageProgress(2, 8), every relayed
    // event carries 0.25.
    double pageProgress = (double) completedPages / totalPages;
    owner.fireStatusEvent(new StatusEvent(aEvent.getSource(), aEvent.getID(), aEvent.getMessage(), pageProgress, true));
  }

  public void setPageProgress(int aCompletedPages, int aTotalPages) {
    completedPages = aCompletedPages;
    totalPages = aTotalPages;
  }
}
