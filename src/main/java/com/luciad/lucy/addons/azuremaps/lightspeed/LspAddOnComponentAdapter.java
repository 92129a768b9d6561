package com.luciad.lucy.addons.azuremaps.lightspeed;

import com.luciad.internal.lucy.map.lightspeed.ViewBrandingFactory;
import com.luciad.view.lightspeed.ILspView;

import java.awt.Component;

class LspAddOnComponentAdapter extends ViewBrandingFactory {

  final TLcyLspAzureMapsFormatAddOn addOn;

  LspAddOnComponentAdapter(TLcyLspAzureMapsFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public Component createCopyrightComponent(ILspView aView) {
    return addOn.createCopyrightComponent(aView);
  }

  @Override
  public Component createLogoComponent(ILspView aView) {
    return addOn.createLogoComponent(aView);
  }
}
