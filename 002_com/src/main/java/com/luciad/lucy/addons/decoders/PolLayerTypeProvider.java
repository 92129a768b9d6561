/*
 * Reports layer type 2, the code the debug action's table names EDITABLE, for every POL layer
 * regardless of the layer passed.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.GXYViewLayer;

class PolLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final TLcyPOLFormat format;

  PolLayerTypeProvider( TLcyPOLFormat tLcyPOLFormat ) {
    format = tLcyPOLFormat;
  }

  public int getGXYLayerType( GXYViewLayer layer ) {
    return 2;
  }
}
