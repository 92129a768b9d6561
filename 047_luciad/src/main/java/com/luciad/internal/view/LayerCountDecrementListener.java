/*
 * Lowers the owner's layerCount by exactly one for each layered event, whatever layer the event
 * carries, and fires a state change.
 */
package com.luciad.internal.view;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

/**
 * Decrements the layer count.
 */
class LayerCountDecrementListener implements ILcdLayeredListener {
  final LayerController owner;

  LayerCountDecrementListener( LayerController owner ) {
    this.owner = owner;
  }

  @Override
  public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
    owner.layerCount--;
    owner.fireStateChanged();
  }
}
