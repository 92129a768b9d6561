package com.luciad.view.gxy.asynchronous.paintblock;

import com.luciad.internal.view.LayerEntry;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.asynchronous.AsyncPainter;
import com.luciad.view.gxy.asynchronous.MultiViewPaintQueue;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listener which rejects a paint queue change on a layer whose paint queue is managed by the
 * {@link PaintBlockStore}.
 */
class PaintQueueChangeListener implements PropertyChangeListener {

  private boolean active;
  final PaintBlockStore owner;

  PaintQueueChangeListener(PaintBlockStore aOwner) {
    owner = aOwner;
    active = true;
  }

  /**
   * Method to enable/disable the listener
   * @param aValue flag to indicate listener activity
   */
  public void setActive(boolean aValue) {
    active = aValue;
  }

  /**
   * Indication if listener is listener active or not
   * @return flag indicating listener is active
   */
  public boolean isActive() {
    return active;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Inactive while the store itself sets queues during a flush.
    if (active) {
      ILcdLayer layer = (ILcdLayer) aEvent.getSource();

      if ("GXYAsynchronousPaintQueue".equals(aEvent.getPropertyName())) { // the queue property
        LayerEntry layerEntry = owner.entryOf(layer);
        // Only layers this store manages and has given a queue are guarded.
        if (layerEntry != null && layerEntry.getQueue() != null) {
          // Any new value other than the two accepted forms, including null, is rejected.
          boolean error = true;
          if (aEvent.getNewValue() instanceof MultiViewPaintQueue) {
            AsyncPainter queue = ((MultiViewPaintQueue) aEvent.getNewValue()).getPaintQueue((ILcdGXYView) owner.getView());
            queue = queue instanceof ViewPaintQueue ? ((ViewPaintQueue) queue).getWrappedQueue() : queue;

            // check if the right queue is set
            error = !(layerEntry != null && queue == layerEntry.getQueue());
          } else if (aEvent.getNewValue() instanceof ViewPaintQueue) {
            // check if the right queue is set
            error = !((ViewPaintQueue) aEvent.getNewValue() == layerEntry.getDecoratedQueue());
          }

          if (error) {
            throw new UnsupportedOperationException("Illegal ILcdGXYAsynchronousPaintQueue change for '" + layer.getLabel() + "', which is managed by an " +
                                                    "ALcdGXYAsynchronousPaintQueueManager. If you need to set a manual queue, do so before adding the layer to the view.");
          }
        }
      }
    }
  }
}
