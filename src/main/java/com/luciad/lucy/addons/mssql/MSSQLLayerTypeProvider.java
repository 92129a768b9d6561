/*
 * Assigns the GXY layer type for layers of the MS SQL vector format, which creates this provider
 * in createGXYLayerTypeProvider and passes itself in.
 */
package com.luciad.lucy.addons.mssql;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class MSSQLLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final MSSQLVectorFormat fFormat;

  MSSQLLayerTypeProvider(MSSQLVectorFormat aTFormat) {
    fFormat = aTFormat;
  }

  @Override
  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    // Returns 1 for every layer, without inspecting it.
    return 1;
  }
}
