package com.luciad.lucy.addons.bingmaps;

import com.luciad.internal.lucy.map.ae;
import com.luciad.view.gxy.N;

import java.awt.Component;

class BingMapsComponentProvider extends ae {

  final TLcyBingMapsAddOn addOn;

  BingMapsComponentProvider(TLcyBingMapsAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public Component v(N aView) {
    return addOn.createCopyrightComponent(aView);
  }

  @Override
  public Component w(N aView) {
    return addOn.createLogoComponent(aView);
  }
}
