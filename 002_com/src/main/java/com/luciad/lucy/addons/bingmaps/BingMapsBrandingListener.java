package com.luciad.lucy.addons.bingmaps;

import com.luciad.gui.swing.O;
import com.luciad.lucy.map.TLcyMapManagerEvent;

import java.awt.Component;

class BingMapsBrandingListener implements com.luciad.lucy.map.ILcyMapManagerListener {
  final TLcyBingMapsAddOn addOn;

  BingMapsBrandingListener(TLcyBingMapsAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public void mapManagerChanged(TLcyMapManagerEvent aMapManagerEvent) {
    if (aMapManagerEvent.getId() == 0) {
      final com.luciad.lucy.map.ILcyMapComponent mapComponent = aMapManagerEvent.getMapComponent();

      Component logoComponent = addOn.createLogoComponent(mapComponent.getMainGXYView());
      // A component is added only if it was created and the map has a center panel. Its position
      // is the preference under the prefix plus logo.location, default NORTH_WEST, passed through
      // O.valueOf.
      if (logoComponent != null && mapComponent.getCenterPanel() != null) {
        mapComponent.getCenterPanel().add(logoComponent, O.valueOf(addOn.getPreferences().getString(addOn.getShortPrefix() + "logo.location", "NORTH_WEST")));
      }
      Component cr = addOn.createCopyrightComponent(mapComponent.getMainGXYView());
      if (cr != null && mapComponent.getCenterPanel() != null) {
        mapComponent.getCenterPanel().add(cr, O.valueOf(addOn.getPreferences().getString(addOn.getShortPrefix() + "copyright.location", "SOUTH_WEST")));
      }
    }
  }
}
