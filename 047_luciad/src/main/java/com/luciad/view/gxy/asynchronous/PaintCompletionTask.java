/*
 * Fires a paint-state event to the manager's listeners, after the thread holding the event's lock
 * has released it.
 */
package com.luciad.view.gxy.asynchronous;

class PaintCompletionTask implements Runnable {
  PaintCompletionTask( AsyncPaintListener aListener,
                       AsynchronousPaintStateEvent aEvent, PaintQueueManager aManager, PaintableLayer aLayer ) {
    fOwner = aListener;
    fEvent = aEvent;
    fManager = aManager;
    fLayer = aLayer;
  }

  @Override
  public void run() {
    // waits until no other thread holds the event's lock
    synchronized ( fEvent ) {
    }
    fManager.fireStateChanged( fLayer, fEvent.getState(), fEvent.getGXYView() );
  }

  final AsynchronousPaintStateEvent fEvent;
  final PaintQueueManager fManager;
  final PaintableLayer fLayer;
  final AsyncPaintListener fOwner;
}
