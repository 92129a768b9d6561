package com.luciad.lucy.addons.bingmaps;

import com.luciad.internal.lucy.map.ae;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Component;

class BingMapsComponentProvider extends ae {

  final TLcyBingMapsAddOn addOn;

  BingMapsComponentProvider(TLcyBingMapsAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public Component v(ILcdGXYView aView) {
    return addOn.createCopyrightComponent(aView);
  }

  @Override
  public Component w(ILcdGXYView aView) {
    return addOn.createLogoComponent(aView);
  }
}
