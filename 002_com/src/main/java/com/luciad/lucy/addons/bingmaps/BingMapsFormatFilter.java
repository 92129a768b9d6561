/*
 * Accepts a layer only when the Bing Maps add-on's format reports that the layer's model belongs
 * to that format.
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.internal.lucy.map.a_2;

class BingMapsFormatFilter extends a_2 {
  final TLcyBingMapsAddOn addOn;

  BingMapsFormatFilter(TLcyBingMapsAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public boolean accept(com.luciad.view.ILcdLayer aLayer) {
    return addOn.getFormat().isModelOfFormat(aLayer.getModel());
  }
}
