/*
 * Forwards paint state events to the listeners of a weakly held ViewPaintQueues, so registering on
 * a paint queue does not keep that object alive.
 */
package com.luciad.view.gxy.asynchronous;

import java.lang.ref.WeakReference;

/**
 * Adapter for PaintStateListeners which allows
 * for the source object to be garbage collected.
 */
class WeakPaintStateListener implements PaintStateListener {

  private WeakReference<ViewPaintQueues> queueRef;

  WeakPaintStateListener(ViewPaintQueues aQueue) {
    queueRef = new WeakReference<ViewPaintQueues>(aQueue);
  }

  @Override
  public void asynchronousPaintStateChanged(AsynchronousPaintStateEvent aEvent) {
    ViewPaintQueues queue = queueRef.get();
    if (queue != null) {
      // Only events for the queue's own layer are forwarded.
      if (aEvent.getLayer() == queue.layer) {
        for (int i = 0; i < queue.stateListeners.size(); i++) {
          queue.stateListeners.get(i).asynchronousPaintStateChanged(aEvent);
        }
      }
    } else {
      // After the target has been collected, the listener removes itself from an AsyncPainter
      // source.
      Object src = aEvent.getSource();
      if (src instanceof AsyncPainter) {
        ((AsyncPainter) src).removePaintStateListener(this);
      }
    }
  }
}
