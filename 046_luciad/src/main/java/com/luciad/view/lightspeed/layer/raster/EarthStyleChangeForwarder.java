/*
 * Relays every property change on an EarthRasterLayer's style to that layer, first resetting its
 * cached styles and then firing a style change event.
 */
package com.luciad.view.lightspeed.layer.raster;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class EarthStyleChangeForwarder implements PropertyChangeListener {

  final EarthRasterLayer layer;
  EarthStyleChangeForwarder(EarthRasterLayer aLayer) {
    layer = aLayer;
  }

  public void propertyChange(PropertyChangeEvent evt) {
    layer.resetStyles();
    layer.fireStyleChangeEvent();
  }
}
