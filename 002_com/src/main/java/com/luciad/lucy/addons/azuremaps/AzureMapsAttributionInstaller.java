package com.luciad.lucy.addons.azuremaps;

import com.luciad.gui.swing.OverlayLocation;
import com.luciad.lucy.map.GXYMapManagerListener;
import com.luciad.lucy.map.MapComponent2;
import com.luciad.lucy.map.MapManagerEvent2;

import java.awt.Component;

class AzureMapsAttributionInstaller implements GXYMapManagerListener {

  final TLcyAzureMapsAddOn addOn;

  AzureMapsAttributionInstaller(TLcyAzureMapsAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public void mapManagerChanged(MapManagerEvent2 mapEvent2) {

    if (mapEvent2.getType() == 0) {
      MapComponent2 mapComponent = mapEvent2.getMapComponent();
      // Add the logo
      Component logo = addOn.createLogoComponent(mapComponent.getMainView());
      // Maps without an overlay component get no attribution. An invalid location preference makes
      // OverlayLocation.valueOf throw.
      if (logo != null && mapComponent.getOverlayComponent() != null) {
        mapComponent.getOverlayComponent().add(logo,
                               OverlayLocation.valueOf(addOn.getPreferences().getString(addOn.getShortPrefix() + "logo.location", "NORTH_WEST")));
      }
      // Add the copyright
      Component copyright = addOn.createCopyrightComponent(mapComponent.getMainView());
      if (copyright != null && mapComponent.getOverlayComponent() != null) {
        mapComponent.getOverlayComponent().add(copyright,
                               OverlayLocation.valueOf(addOn.getPreferences().getString(addOn.getShortPrefix() + "copyright.location", "SOUTH_WEST")));
      }
    }
  }
}
