/*
 * Watches a layer's property changes. Only a change of the "GXYPainterProvider" property makes the
 * owning tracker look up the tiled painter again, so status events follow the new painter.
 */
package com.luciad.lucy.addons.wmsclient.earth;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class GXYPainterProviderListener implements PropertyChangeListener {
  final WmsPaintingStatusTracker owner;

  GXYPainterProviderListener(WmsPaintingStatusTracker owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aPropertyChangeEvent) {
    if ("GXYPainterProvider".equals(aPropertyChangeEvent.getPropertyName())) {
      owner.refreshPainter();
    }
  }
}
