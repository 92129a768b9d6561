/*
 * Property listener that, on every change it receives, asks the TerrainLayerAction to recompute
 * the state of its wizard steps.
 */
package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ProcessingModeListener
  implements PropertyChangeListener {

  final TerrainLayerAction model;

  ProcessingModeListener( TerrainLayerAction owner ) {
    model = owner;
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt ) {
    model.updateStepStates();
  }

}
