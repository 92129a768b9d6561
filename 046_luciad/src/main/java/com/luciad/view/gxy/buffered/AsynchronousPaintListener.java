/*
 * Forwards each paint state change reported by a buffer set back to its PaintBufferQueue, which
 * repaints the event's graphics in the event's paint mode.
 */
package com.luciad.view.gxy.buffered;

import com.luciad.view.gxy.asynchronous.AsynchronousPaintEvent;
import com.luciad.view.gxy.asynchronous.QueryAccessor;

class AsynchronousPaintListener implements QueryAccessor {
  final LightspeedPaintQueue owner;
  final PaintBufferQueue paintQueue;

  AsynchronousPaintListener(PaintBufferQueue aBaseQueue, LightspeedPaintQueue aOwner) {
    paintQueue = aBaseQueue;
    owner = aOwner;
  }

  public void asynchronousPaintStateChanged(AsynchronousPaintEvent aChangeEvent) {
    // The main view comes from the queue's own owner, not from the event.
    paintQueue.paintBuffer(aChangeEvent.getGraphics(), aChangeEvent.getPaintMode(), paintQueue.owner.getGXYView());
  }
}
