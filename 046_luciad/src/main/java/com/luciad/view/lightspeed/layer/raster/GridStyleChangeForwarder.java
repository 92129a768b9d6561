/*
 * Relays every property change on a GridRasterLayer's style to that layer, first resetting its
 * cached styles and then firing a style change event.
 */
package com.luciad.view.lightspeed.layer.raster;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class GridStyleChangeForwarder implements PropertyChangeListener {
  final GridRasterLayer layer;
  GridStyleChangeForwarder(GridRasterLayer aLayer) {
    layer = aLayer;
  }
  public void propertyChange(PropertyChangeEvent evt) {
    layer.resetStyles();
    layer.fireStyleChangeEvent();
  }
}
