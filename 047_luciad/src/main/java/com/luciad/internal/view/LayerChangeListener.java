/*
 * Handles layered events by updating the owning LayerController while dispatching is off, then
 * marks the layers as changed and fires a state change.
 */
package com.luciad.internal.view;

import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

class LayerChangeListener implements ILcdLayeredListener {
  final LayerController owner;

  LayerChangeListener( LayerController owner ) {
    this.owner = owner;
  }

  @Override
  public void layeredStateChanged( TLcdLayeredEvent aEvent ) {
    owner.synchronizationEnabled = false;
    ILcdLayer lcdLayer = aEvent.getLayer();

    //Disable dispatching.
    owner.setDispatchEnabled( false );

    // For ID 3 the layer is reordered, with its visibility read before reorderLayer and set again
    // after. For ID 5 it is inserted at the original index and selected. For ID 9 it is moved from
    // the original to the new index. Any other ID still marks the layers changed and notifies.
    switch ( aEvent.getID() ) {
      case 3:
        boolean lVisible = owner.isLayerVisible( lcdLayer );
        owner.reorderLayer( lcdLayer, aEvent.getNewIndex() );
        owner.setLayerVisible( lcdLayer, lVisible );
        break;
      case 5:
        owner.insertLayer( aEvent.getLayer(), aEvent.getOriginalIndex() );
        owner.selectLayer( lcdLayer );
        break;
      case 9:
        owner.moveLayer( aEvent.getLayer(), aEvent.getOriginalIndex(), aEvent.getNewIndex() );
        break;
    }

    //Enable dispatching again.
    owner.setDispatchEnabled( true );

    //Mark the layers as changed and notify.
    owner.layersChanged = true;
    owner.fireStateChanged();
  }
}
