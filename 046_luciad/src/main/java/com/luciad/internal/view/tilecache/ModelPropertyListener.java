/*
 * Sends every property change event on to the model's tile collector as an LOD strategy change;
 * TileLayerModel registers it on its strategy.
 */
package com.luciad.internal.view.tilecache;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ModelPropertyListener implements PropertyChangeListener {
  final TileLayerModel model;

  ModelPropertyListener(TileLayerModel model) {
    this.model = model;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // The event's name and values are ignored.
    model.tileCollector.onLodStrategyChanged();
  }
}
