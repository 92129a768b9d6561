/*
 * Receives one callback per attribute with its key, index, tile, layout and node.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;

public interface AttributeSink {
  void onAttribute(String key, int index, TileIndex tile, int layout, ShapeNodeType node, String cdmIndeces);
}
