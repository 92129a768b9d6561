package com.luciad.lucy.addons.bingmaps;

import com.luciad.gui.swing.O;
import com.luciad.lucy.map.ap;

import java.awt.Component;

class BingMapsBrandingListener implements com.luciad.lucy.map.q {
  final TLcyBingMapsAddOn addOn;

  BingMapsBrandingListener(TLcyBingMapsAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public void mapManagerChanged(ap aMapManagerEvent) {
    // Only add events (type 0) are handled; the overlays are skipped for maps that have no overlay
    // container.
    if (aMapManagerEvent.Gx() == 0) {
      final com.luciad.lucy.map.l mapComponent = aMapManagerEvent.getMapComponent();

      Component logoComponent = addOn.createLogoComponent(mapComponent.fJB());
      if (logoComponent != null && mapComponent.dOY() != null) {
        // The location preference must name an O constant; valueOf throws on any other value.
        mapComponent.dOY().add(logoComponent, O.valueOf(addOn.getPreferences().aL(addOn.getShortPrefix() + "logo.location", "NORTH_WEST")));
      }
      Component cr = addOn.createCopyrightComponent(mapComponent.fJB());
      if (cr != null && mapComponent.dOY() != null) {
        mapComponent.dOY().add(cr, O.valueOf(addOn.getPreferences().aL(addOn.getShortPrefix() + "copyright.location", "SOUTH_WEST")));
      }
    }
  }
}
