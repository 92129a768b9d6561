package com.luciad.lucy.addons.bingmaps.lightspeed;

import com.luciad.model.m;
import com.luciad.util.G;

/**
 * Model filter for Bing Maps models.
 */
class BingMapsModelFilter implements G<m> {

  final TLcyLspBingMapsFormatAddOn addOn;

  BingMapsModelFilter(TLcyLspBingMapsFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isBingMapsModel(m aModel) {
    // Delegates to the Bing Maps add-on's format, so bingMapsAddOn must be set before this is
    // called.
    return addOn.bingMapsAddOn.getFormat().isModelOfFormat(aModel);
  }

  @Override
  public boolean accept(m obj) {
    return isBingMapsModel(obj);
  }
}
