/*
 * Tracks whether the label placer is between a start and a done paint event; while it is, the
 * renderer reports visible layers as painting.
 */
package com.luciad.view.gxy.layertree;

import com.luciad.util.StatusEvent;
import com.luciad.util.StatusListener;

class PaintStatusListener implements StatusListener {

  private boolean busy;

  PaintStatusListener() {
    busy = false;
  }

  @Override
  public void statusChanged(StatusEvent aEvent) {
    //start painting
    if (aEvent.getID() == 1) {
      busy = true;
    }
    // done painting
    else if (aEvent.getID() == 2) {
      busy = false;
    }
  }

  public boolean isBusy() {
    return busy;
  }
}
