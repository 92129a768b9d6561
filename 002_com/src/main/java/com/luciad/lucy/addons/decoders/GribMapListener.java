/*
 * Listens for map manager changes and, for events with id 0, asks the GRIB add-on to add its
 * action to the event's map component, using the environment stored at construction.
 */
package com.luciad.lucy.addons.decoders;

class GribMapListener implements com.luciad.lucy.map.ILcyMapManagerListener {


  GribMapListener(TLcyGRIBDecoderAddOn aAddOn, com.luciad.lucy.ILcyLucyEnv aLucyEnv) {
    addOn = aAddOn;
    lucyEnv = aLucyEnv;
  }

  @Override
  public void mapManagerChanged(com.luciad.lucy.map.TLcyMapManagerEvent aEvent) {
    // Events with any other id are ignored.
    if (aEvent.getId() == 0) {
      addOn.addGRIBAction(aEvent.getMapComponent(), lucyEnv);
    }
  }

  final com.luciad.lucy.ILcyLucyEnv lucyEnv;
  final TLcyGRIBDecoderAddOn addOn;
}
