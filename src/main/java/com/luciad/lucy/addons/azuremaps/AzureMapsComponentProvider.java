package com.luciad.lucy.addons.azuremaps;

import com.luciad.internal.lucy.map.MapDecorationFactory;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;

class AzureMapsComponentProvider extends MapDecorationFactory {

  final TLcyAzureMapsAddOn addOn;

  AzureMapsComponentProvider(TLcyAzureMapsAddOn aAddOn) {
    addOn = aAddOn;
  }

  /**
   * Delegates to the add-on, so the map attribution and the overlays use the same components.
   */
  @Override
  public Component createCopyrightComponent(ILcdGXYView aView) {
    return addOn.createCopyrightComponent(aView);
  }

  @Override
  public Component createLogoComponent(ILcdGXYView aView) {
    return addOn.createLogoComponent(aView);
  }
}
