package com.luciad.internal.view.labeling;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Change the visibility of all the components that are linked with the layer.
 */
class VisibilityPropertyListener implements PropertyChangeListener {
  final ViewComponentLayer layer;

  VisibilityPropertyListener(ViewComponentLayer aLayer) {
    layer = aLayer;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Only the "visible" property matters. The combined visibility is recomputed rather than taken
    // from the event, because the label representation settings count too.
    if ("visible".equals(aEvent.getPropertyName())) {
      boolean visible = layer.isComponentVisible();
      layer.setComponentsVisible(layer.getCurrentViews(), visible);
    }
  }
}
