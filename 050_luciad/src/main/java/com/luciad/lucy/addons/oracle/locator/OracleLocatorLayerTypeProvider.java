package com.luciad.lucy.addons.oracle.locator;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Decides on the GXY layer type to create for oracle locator data.
 */
class OracleLocatorLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final OracleLocatorVectorFormat format;

  OracleLocatorLayerTypeProvider(OracleLocatorVectorFormat aFormat) {
    format = aFormat;
  }

  /**
   * Every layer gets type 1 whatever it holds, so the format field is not read.
   */
  @Override
  public int getGXYLayerType(ILcdGXYLayer gxyLayer) {
    return 1;
  }
}
