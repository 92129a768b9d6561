package com.luciad.view.graphics;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards the property changes it receives to the <code>GXYViewCanvas</code>,
 * which fires them as its own.
 */
class CanvasPropertyForwarder implements PropertyChangeListener {
  /**
   * Final field: each forwarder re-fires events for exactly one canvas.
   */
  final GXYViewCanvas canvas;

  CanvasPropertyForwarder(GXYViewCanvas aCanvas) {
    canvas = aCanvas;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    // Only the name, old value and new value are passed on, so the re-fired event's source is the
    // canvas, not the delegate.
    canvas.firePropertyChange(aPropertyChangeEvent.getPropertyName(), aPropertyChangeEvent.getOldValue(), aPropertyChangeEvent.getNewValue());
  }
}
