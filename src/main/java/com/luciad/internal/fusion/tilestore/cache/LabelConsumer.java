package com.luciad.internal.fusion.tilestore.cache;

import com.luciad.fusion.tiling.TileIndex;

/**
 * LabelConsumer consumes tile coordinates.
 */
public interface LabelConsumer {
  /**
   * Called for every tile coordinate.
   */
  void onLabel(String source, TileIndex tileId);
}
