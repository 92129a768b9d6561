package com.luciad.internal.imaging.engine.opencl.graph;

import com.luciad.internal.imaging.image.CompositeImage;
import com.luciad.raster.RasterImage;

import java.awt.Rectangle;

/**
 * Controls the tile size of an image, and whether to use the image directly or not.
 */
public interface TileStrategy {

  int getTileWidth();

  int getTileHeight();

  Rectangle alignRegion(RasterImage image, Rectangle bounds);

  /**
   * The tile size for the given image and bounds.
   */
  Rectangle tileSizeOf(RasterImage image, Rectangle bounds);

  /**
   * Whether the children of the given composite image may be turned into separate nodes.
   */
  boolean supportsTiling(CompositeImage image);

  /**
   * Whether a child of the given composite image may be handled as a separate node with the given bounds.
   */
  boolean canUseTile(CompositeImage parent, RasterImage image, Rectangle bounds);
}
