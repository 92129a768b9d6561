package com.luciad.lucy.addons.mssql;

import com.luciad.lucy.map.d_2;
import com.luciad.view.gxy.A;

/**
 * The GXY layer type for MSSQL layers is always 1.
 *
 */
class MSSQLLayerTypeProvider implements d_2 {

  /**
   * Kept for reference only; the layer type does not depend on it.
   */
  final MSSQLFormat format;

  MSSQLLayerTypeProvider(MSSQLFormat aFormat) {
    format = aFormat;
  }

  @Override
  public int getGXYLayerType(A aLayer) {
    return 1;
  }
}
