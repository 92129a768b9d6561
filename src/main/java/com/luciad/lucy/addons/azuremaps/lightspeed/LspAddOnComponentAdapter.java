package com.luciad.lucy.addons.azuremaps.lightspeed;

import com.luciad.internal.lucy.map.contextmenu.a_2;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;

class LspAddOnComponentAdapter extends a_2 {

  final TLcyLspAzureMapsFormatAddOn addOn;

  LspAddOnComponentAdapter(TLcyLspAzureMapsFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public Component J(ILspView aView) {
    return addOn.createCopyrightComponent(aView);
  }

  @Override
  public Component K(ILspView aView) {
    return addOn.createLogoComponent(aView);
  }
}
