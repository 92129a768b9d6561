/*
 * Culling strategy for contexts that neither the image nor the ground strategy supports. Both of
 * its tests return false for every node, whatever the node holds.
 */
package com.luciad.internal.view.culling;

import com.luciad.view.lightspeed.TLspContext;

class FallbackCullingStrategy extends CullingStrategy {

  final TileQuadTree updater;

  FallbackCullingStrategy(TileQuadTree updater) {
    this.updater = updater;
  }

  @Override
  public boolean supports(TLspContext aLayerViewRef) {
    return !ImageCullingStrategy.isImagePainter(aLayerViewRef) && !GroundCullingStrategy.isGroundPainter(aLayerViewRef);
  }

  @Override
  public boolean isVisible(TileNode aNode) {
    return false;
  }

  @Override
  public boolean isCoarseEnough(TileNode aNode) {
    return false;
  }
}
