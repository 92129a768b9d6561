/*
 * Accepts a model only when the Bing Maps format of the add-on's bingMapsAddOn recognizes it. Both
 * accept and isBingMapsModel read that field on each call, so it must be assigned first.
 */
package com.luciad.lucy.addons.bingmaps.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Model filter for Bing Maps models.
 */
class BingMapsModelFilter implements ILcdFilter<ILcdModel> {

  final TLcyLspBingMapsFormatAddOn addOn;

  BingMapsModelFilter(TLcyLspBingMapsFormatAddOn aAddOn) {
    addOn = aAddOn;
  }

  public boolean isBingMapsModel(ILcdModel aModel) {
    return addOn.bingMapsAddOn.getFormat().isModelOfFormat(aModel);
  }

  @Override
  public boolean accept(ILcdModel obj) {
    return isBingMapsModel(obj);
  }
}
