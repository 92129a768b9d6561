/*
 * Layer type provider that returns type 2 for every layer it is asked about.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class S57LayerTypeProvider implements ILcyGXYLayerTypeProvider {

  S57LayerTypeProvider(S57LayerFormat format) {
    this.format = format;
  }

  final S57LayerFormat format;

  @Override
  public int getGXYLayerType(ILcdGXYLayer layer) {
    return 2;
  }
}
