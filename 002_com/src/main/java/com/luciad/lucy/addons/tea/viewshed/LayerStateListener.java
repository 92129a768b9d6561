/*
 * Detaches the owner from its bound layer context when a layered event with ID 5 names that same
 * layer; other layers, other IDs, or no bound context leave the binding alone.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.view.TLcdLayeredEvent;

class LayerStateListener implements com.luciad.view.ILcdLayeredListener {
  final ViewshedLayerBinding owner;

  LayerStateListener( ViewshedLayerBinding owner ) {
    this.owner = owner;
  }

  public void layeredStateChanged( TLcdLayeredEvent aLayeredStateEvent ) {
    com.luciad.lucy.util.context.TLcyDomainObjectContext oldSelection = owner.findBoundLayer();
    if ( oldSelection == null ) {
      return;
    }
    // Layers are compared with ==, so only the identical layer instance triggers a detach.
    if ( aLayeredStateEvent.getID() == 5 && aLayeredStateEvent.getLayer() == oldSelection.getLayer() ){
      owner.detachFrom( oldSelection );
    }
  }
}
