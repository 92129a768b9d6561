package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.shape.ILcdBounds;

/**
 * FeatureConsumer receives decoded pickable features.
 */
public interface FeatureConsumer {
  /**
   * Called when decoding pickable data.
   *
   * @param layer        the decoded layer
   * @param geometry     the shape
   * @param featureId    the identifier of this feature
   * @param overviewTile the tile index
   */
  void onFeature(String layer, ILcdBounds geometry, int featureId, TileIndex overviewTile);
}
