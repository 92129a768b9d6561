/*
 * Reports layer type 1 for every layer, while the DGN and DWG providers report 2.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.lucy.map.d_2;

class MultilevelTiledLayerTypeProvider implements d_2 {

  private final MultilevelTiledFormat owner;

  MultilevelTiledLayerTypeProvider(MultilevelTiledFormat owner) {
    this.owner = owner;
  }

  public int getGXYLayerType(com.luciad.view.gxy.A aLayer) {
    return 1;
  }
}
