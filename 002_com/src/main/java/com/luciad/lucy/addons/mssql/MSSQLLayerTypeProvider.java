package com.luciad.lucy.addons.mssql;

import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

class MSSQLLayerTypeProvider implements d_2 {

  final MSSQLVectorFormat fFormat;

  MSSQLLayerTypeProvider(MSSQLVectorFormat aTFormat) {
    fFormat = aTFormat;
  }

  @Override
  public int getGXYLayerType(A aGXYLayer) {
    // Returns 1 for every layer, without inspecting it.
    return 1;
  }
}
