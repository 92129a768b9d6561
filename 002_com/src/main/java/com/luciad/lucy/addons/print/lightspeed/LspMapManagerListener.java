/*
 * Forwards map manager events to the Lightspeed print add-on. Event id 0 calls onMapComponentAdded
 * and id 1 calls onMapComponentRemoved, each with the event's map component cast to MapComponent.
 * Any other id is ignored.
 */
package com.luciad.lucy.addons.print.lightspeed;

import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.lucy.map.lightspeed.MapComponent;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.TLspLayer;

class LspMapManagerListener implements MapManagerListener<ILspView, TLspLayer> {
  /**
   * Add-on that receives the added and removed callbacks.
   */
  final TLcyLspPrintAddOn addOn;

  LspMapManagerListener( TLcyLspPrintAddOn addOn ) {
    this.addOn = addOn;
  }

  @Override
  public void mapManagerChanged( TLcyGenericMapManagerEvent<? extends ILspView, ? extends TLspLayer> mapManagerEvent ) {
    switch ( mapManagerEvent.getId() ) {
      case 0:
        addOn.onMapComponentAdded((MapComponent)mapManagerEvent.getMapComponent());
        break;
      case 1:
        addOn.onMapComponentRemoved((MapComponent)mapManagerEvent.getMapComponent());
        break;
      default:
        break;
    }
  }
}
