/*
 * Forwards each map manager change to the add-on, which applies its handling to the manager's
 * current map component.
 */
package com.luciad.lucy.addons.asdi;

import com.luciad.lucy.map.ap;

class MapManagerListener implements com.luciad.lucy.map.q {

  final TLcyASDIDecoderAddOn addOn;

  MapManagerListener( TLcyASDIDecoderAddOn aAddOn ) {
    addOn = aAddOn;
  }

  @Override
  public void mapManagerChanged( ap aMapManager ) {
    addOn.applyMapComponent( aMapManager.getMapComponent() );
  }
}
