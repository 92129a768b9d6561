/*
 * Reports layer type 2, the code the debug action's table names EDITABLE, for every GRIB layer
 * regardless of the layer passed.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.GXYViewLayer;

class GribLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final TLcyGRIBFormat format;

  GribLayerTypeProvider( TLcyGRIBFormat tLcyGRIBFormat ) {
    format = tLcyGRIBFormat;
  }

  public int getGXYLayerType( GXYViewLayer layer ) {
    return 2;
  }
}
