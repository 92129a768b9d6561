package com.luciad.internal.lucy.addons.earth.model.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener that lets the layer settings update their elevation state on every item change.
 */
class LayerRefreshListener implements ItemListener {

  final LayerSettings target;

  LayerRefreshListener(LayerSettings aTarget) {
    target = aTarget;
  }

  /**
   * Ignores the kind of state change; selecting and deselecting both recheck elevation on the
   * settings.
   */
  @Override
  public void itemStateChanged(ItemEvent e) {
    target.enableElevationIfAvailable();
  }
}
