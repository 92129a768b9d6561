/*
 * Answers every GXY layer type query with the constant 2, whatever layer is passed, and keeps a
 * reference to its format.
 */
package com.luciad.internal.lucy.addons.camerapath;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

class CameraPathLayerTypeProvider implements ILcyGXYLayerTypeProvider {
  final CameraPathFormat format;

  CameraPathLayerTypeProvider(CameraPathFormat aFormat) {
    format = aFormat;
  }

  public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
    return 2;
  }
}
