package com.luciad.lucy.addons.bingmaps.lightspeed;

import com.luciad.gui.swing.O;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.ILcdLayer;

import java.awt.Component;

class BingMapsOverlayListener implements ILcyGenericMapManagerListener<ILcdView, ILcdLayer> {

  final TLcyLspBingMapsFormatAddOn addOn;

  BingMapsOverlayListener(TLcyLspBingMapsFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public void mapManagerChanged(com.luciad.lucy.map.TLcyGenericMapManagerEvent<? extends ILcdView, ? extends ILcdLayer> aEvent) {
    // Events with any other id, and map components of other types, are ignored.
    if (aEvent.getId() == 0 && aEvent.getMapComponent() instanceof com.luciad.lucy.map.lightspeed.c) {
      com.luciad.lucy.map.lightspeed.c mapComponent = (com.luciad.lucy.map.lightspeed.c) aEvent.getMapComponent();
      ILspView view = mapComponent.getMainView();

      Component logoComponent = addOn.createLogoComponent(view);
      if (logoComponent != null) {
        // The key is the short prefix plus logo.location, defaulting to NORTH_WEST. The stored
        // string is converted with O.valueOf, so it must be a name that O accepts.
        mapComponent.getCenterPanel().add(logoComponent, O.valueOf(addOn.getPreferences().getString(addOn.getShortPrefix() + "logo.location", "NORTH_WEST")));
      }

      Component copyrightComponent = addOn.createCopyrightComponent(view);
      if (copyrightComponent != null) {
        mapComponent.getCenterPanel().add(copyrightComponent, O.valueOf(addOn.getPreferences().getString(addOn.getShortPrefix() + "copyright.location", "SOUTH_WEST")));
      }
    }
  }

}
