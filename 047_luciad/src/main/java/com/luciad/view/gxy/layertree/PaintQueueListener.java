/*
 * Schedules a tree repaint when the layer group reports a change of asynchronous paint queue, so
 * that trace-mode queue colors stay current; outside trace mode every event is ignored.
 */
package com.luciad.view.gxy.layertree;

import com.luciad.view.LayerGroup;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Listens for changes of asynchronous paint queues, which are associated with a color.
 */
class PaintQueueListener implements PropertyChangeListener {
  private LayerGroup layer;
  /**
   * Weak reference; once the renderer is collected, the next traced event removes this listener
   * from the group.
   */
  private WeakReference<AsynchronousLayerTreeCellRenderer> ownerRef;

  PaintQueueListener(LayerGroup aLayer, AsynchronousLayerTreeCellRenderer owner) {
    layer = aLayer;
    ownerRef = new WeakReference<AsynchronousLayerTreeCellRenderer>(owner);
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if (AsynchronousLayerTreeCellRenderer.isTraceEnabled()) {
      AsynchronousLayerTreeCellRenderer owner = ownerRef.get();
      if (owner == null) {
        layer.removeLayerListener(this);
        layer.removePropertyChangeListener(this);
      } else if ("GXYAsynchronousPaintQueue".equals(aEvent.getPropertyName())) {
        owner.repaintScheduler.scheduleRepaint();
      }
    }
  }
}
