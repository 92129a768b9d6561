/*
 * Assigns a GXY layer type from the layer's model: layers holding trajectory models and layers
 * holding waypoint models both return 2, and everything else returns 0.
 */
package com.luciad.lucy.addons.pim;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;

class PimLayerTypeResolver implements ILcyGXYLayerTypeProvider {
  final TLcyPIMFormat format;

  PimLayerTypeResolver( TLcyPIMFormat aFormat ) {
    super();
    format = aFormat;
  }

  @Override
  public int getGXYLayerType( com.luciad.view.gxy.ILcdGXYLayer aLayer ) {
    // aLayer must be non-null, because its model is read without a check.
    if ( TLcyPIMFormat.isTrajectoryModel( aLayer.getModel() ) ) {
      return 2;
    }
    if ( TLcyPIMFormat.isWayPointModel( aLayer.getModel() ) ) {
      return 2;
    }
    else {
      return 0;
    }
  }
}
