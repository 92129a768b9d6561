/*
 * Adds LayerUtils.getLayerCount of the event's layer to the owner's layerCount, records that layer
 * as lastChangedLayer, and fires a state change.
 */
package com.luciad.internal.view;

import com.luciad.view.ILcdLayer;
import com.luciad.view.LayerUtils;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

/**
 * Will add layers to the count.
 */
class LayerCountIncrementListener implements ILcdLayeredListener {
  final LayerController owner;

  LayerCountIncrementListener( LayerController owner ) {
    this.owner = owner;
  }

  @Override
  public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
    ILcdLayer lcdLayer = aEvent.getLayer();
    // One event can raise the count by more than one here, while the decrement listener always
    // lowers it by one.
    owner.layerCount += LayerUtils.getLayerCount( lcdLayer );

    owner.lastChangedLayer = lcdLayer;
    owner.fireStateChanged();
  }
}
