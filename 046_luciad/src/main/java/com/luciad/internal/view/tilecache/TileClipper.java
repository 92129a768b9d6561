package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.TileEntry;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.LayerViewRef;

/**
 * Computes the {@link ShapeOffset} of a tile with
 * {@link TileClipper#clipTile(Point2, Point2, TileEntry, double, double, LayerViewRef, ShapeOffset)}.
 */
public interface TileClipper {
  ShapeOffset getShapeOffset();

  /**
   * Writes the computed offset into out, which the caller provides and may reuse.
   */
  boolean clipTile(ILcdPoint cameraPosition, ILcdPoint referencePoint, TileEntry tile, double clipLayer, double offset, LayerViewRef ref, ShapeOffset out);
}
