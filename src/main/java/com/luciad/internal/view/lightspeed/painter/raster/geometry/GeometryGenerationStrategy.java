package com.luciad.internal.view.lightspeed.painter.raster.geometry;

import java.util.List;

/**
 * Decides which tiles of a raster mosaic are drawn for a view, and where they stand in the world.
 */
public interface GeometryGenerationStrategy {

  /**
   * Returns the shapes to draw, one per mosaic level used; an empty list when nothing is visible.
   */
  List<RasterShape> generateGeometries(GeometryParams aParams);
}
