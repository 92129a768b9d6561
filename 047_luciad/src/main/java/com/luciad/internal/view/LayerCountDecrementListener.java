package com.luciad.internal.view;

import com.luciad.view.LayeredEvent;
import com.luciad.view.LayeredListener;

/**
 * Decrements the layer count.
 */
class LayerCountDecrementListener implements LayeredListener {
  final LayerController owner;

  LayerCountDecrementListener( LayerController owner ) {
    this.owner = owner;
  }

  @Override
  public void layeredStateChanged( LayeredEvent aEvent ) {
    // Always subtracts one, even though additions are counted through LayerUtils.getLayerCount.
    owner.layerCount--;
    owner.fireStateChanged();
  }
}
