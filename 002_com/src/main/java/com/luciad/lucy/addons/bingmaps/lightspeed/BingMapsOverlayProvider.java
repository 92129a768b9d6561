package com.luciad.lucy.addons.bingmaps.lightspeed;

import com.luciad.internal.lucy.map.contextmenu.a_2;
import com.luciad.view.lightspeed.k_2;

import java.awt.Component;

class BingMapsOverlayProvider extends a_2 {

  final TLcyLspBingMapsFormatAddOn addOn;

  BingMapsOverlayProvider(TLcyLspBingMapsFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public Component J(k_2 aView) {
    return addOn.createCopyrightComponent(aView);
  }

  @Override
  public Component K(k_2 aView) {
    return addOn.createLogoComponent(aView);
  }

}
