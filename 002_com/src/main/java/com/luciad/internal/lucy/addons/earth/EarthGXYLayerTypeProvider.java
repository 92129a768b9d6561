package com.luciad.internal.lucy.addons.earth;

import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * GXY layer type provider for the earth add-on.
 * All layers get the same layer type.
 */
class EarthGXYLayerTypeProvider implements ILcyGXYLayerTypeProvider {

  final EarthRepositoryFormat owner;

  /**
   * Creates a new instance.
   *
   * @param aOwner the <code>EarthRepositoryFormat</code> for this layer type provider.
   */
  EarthGXYLayerTypeProvider(EarthRepositoryFormat aOwner) {
    owner = aOwner;
  }

  /**
   * The layer is never read, so any layer, null included, gets type 1.
   */
  @Override
  public int getGXYLayerType(ILcdGXYLayer layer) {
    return 1;
  }
}
