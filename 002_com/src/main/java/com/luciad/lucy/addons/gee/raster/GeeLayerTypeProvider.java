/*
 * Keeps the format it was created for and reports layer type 1 for any layer, without inspecting
 * it.
 */
package com.luciad.lucy.addons.gee.raster;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class GeeLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final TLcyGEEFormat format;

  GeeLayerTypeProvider( TLcyGEEFormat aFormat ) {
    format = aFormat;
  }

  public int getGXYLayerType( ILcdGXYLayer aLayer ) {
    return 1;
  }
}
