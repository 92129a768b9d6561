package com.luciad.lucy.addons.map;

class GotoAreaMapManagerListener implements com.luciad.lucy.map.MapViewListener {

  final TLcyGotoAreaOfInterestAddOn addOn;

  GotoAreaMapManagerListener(TLcyGotoAreaOfInterestAddOn addOn) {this.addOn = addOn;}

  /**
   * Applies the area of interest to newly added map components.
   *
   * @param aEvent The map manager event.
   */
  @Override
  public void mapManagerChanged(com.luciad.lucy.map.MapManagerEvent2 aEvent) {
    // type 0: map component added
    if (aEvent.getType() == 0) {
      com.luciad.lucy.map.MapComponent2 mapComponent = aEvent.getMapComponent();
      // Only components added after registration are handled. The add-on's config and environment
      // are read when the event arrives.
      addOn.applyAreaOfInterest(mapComponent, addOn.config, addOn.fLucyEnv);
    }
  }
}
