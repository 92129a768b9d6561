package com.luciad.internal.view.tilecache;

import com.luciad.earth.tileset.TLcdEarthTile;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;

/**
 * Computes the {@link ShapeOffset} of a tile with
 * {@link TileClipper#clipTile(Point2, Point2, TileEntry, double, double, TLspContext, ShapeOffset)}.
 */
public interface TileClipper {
  ShapeOffset getShapeOffset();

  /**
   * Writes the computed offset into out, which the caller provides and may reuse.
   */
  boolean clipTile(ILcdPoint cameraPosition, ILcdPoint referencePoint, TLcdEarthTile tile, double clipLayer, double offset, TLspContext ref, ShapeOffset out);
}
