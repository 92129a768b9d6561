package com.luciad.lucy.addons.map;

class GotoAreaMapManagerListener implements com.luciad.lucy.map.ILcyMapManagerListener {

  final TLcyGotoAreaOfInterestAddOn addOn;

  GotoAreaMapManagerListener(TLcyGotoAreaOfInterestAddOn addOn) {this.addOn = addOn;}

  /**
   * Applies the area of interest to newly added map components.
   *
   * @param aEvent The map manager event.
   */
  @Override
  public void mapManagerChanged(com.luciad.lucy.map.TLcyMapManagerEvent aEvent) {
    // type 0: map component added
    if (aEvent.getId() == 0) {
      com.luciad.lucy.map.ILcyMapComponent mapComponent = aEvent.getMapComponent();
      // Only components added after registration are handled. The add-on's config and environment
      // are read when the event arrives.
      addOn.applyAreaOfInterest(mapComponent, addOn.config, addOn.fLucyEnv);
    }
  }
}
