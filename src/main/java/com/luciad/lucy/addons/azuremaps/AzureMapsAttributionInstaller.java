package com.luciad.lucy.addons.azuremaps;

import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.lucy.map.ILcyMapManagerListener;
import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapManagerEvent;

import java.awt.Component;

class AzureMapsAttributionInstaller implements ILcyMapManagerListener {

  final TLcyAzureMapsAddOn addOn;

  AzureMapsAttributionInstaller(TLcyAzureMapsAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public void mapManagerChanged(TLcyMapManagerEvent mapEvent2) {

    // Only id 0 is handled; every other event id leaves the map untouched.
    if (mapEvent2.getId() == 0) {
      ILcyMapComponent mapComponent = mapEvent2.getMapComponent();
      // Add the logo
      Component logo = addOn.createLogoComponent(mapComponent.getMainGXYView());
      // Maps without an overlay component get no attribution. An invalid location preference makes
      // TLcdOverlayLayout.Location.valueOf throw.
      if (logo != null && mapComponent.getMapOverlayPanel() != null) {
        // The preference holds a TLcdOverlayLayout.Location constant name under the short prefix
        // plus "logo.location". When it is absent, NORTH_WEST is used.
        mapComponent.getMapOverlayPanel().add(logo,
                               TLcdOverlayLayout.Location.valueOf(addOn.getPreferences().getString(addOn.getShortPrefix() + "logo.location", "NORTH_WEST")));
      }
      // Add the copyright
      Component copyright = addOn.createCopyrightComponent(mapComponent.getMainGXYView());
      if (copyright != null && mapComponent.getMapOverlayPanel() != null) {
        mapComponent.getMapOverlayPanel().add(copyright,
                               TLcdOverlayLayout.Location.valueOf(addOn.getPreferences().getString(addOn.getShortPrefix() + "copyright.location", "SOUTH_WEST")));
      }
    }
  }
}
