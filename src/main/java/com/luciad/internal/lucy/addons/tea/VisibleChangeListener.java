/*
 * Passes a layer to the given consumer whenever it reports a "visible" property change, so one
 * listener instance can be registered on many layers.
 */
package com.luciad.internal.lucy.addons.tea;

import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.function.Consumer;

/**
 * Detects updates to a layer's visibility.
 */
class VisibleChangeListener implements PropertyChangeListener {
  private final Consumer<ILcdLayer> consumer;

  public VisibleChangeListener(Consumer<ILcdLayer> consumer) {
    this.consumer = consumer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The source check keeps the cast below from failing on events fired by non-layer objects.
    if ("visible".equals(evt.getPropertyName()) && evt.getSource() instanceof ILcdLayer) {
      consumer.accept((ILcdLayer) evt.getSource());
    }
  }
}
