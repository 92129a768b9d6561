/*
 * Reports layer type 2, the code the debug action's table names EDITABLE, for every MIF layer
 * regardless of the layer passed.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.GXYViewLayer;

class MifLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final TLcyMIFFormat format;

  MifLayerTypeProvider( TLcyMIFFormat tLcyMIFFormat ) {
    format = tLcyMIFFormat;
  }

  public int getGXYLayerType( GXYViewLayer layer ) {
    return 2;
  }
}
