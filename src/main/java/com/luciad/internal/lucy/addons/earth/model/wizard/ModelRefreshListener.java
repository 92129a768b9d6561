package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener that lets the layer settings update their elevation state on every item change.
 */
class ModelRefreshListener implements ItemListener {

  final LayerSettings target;

  ModelRefreshListener(LayerSettings aTarget) {
    target = aTarget;
  }

  /**
   * Acts on selection and deselection alike, rechecking elevation availability on the settings
   * each time.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    target.enableElevationIfAvailable();
  }

}
