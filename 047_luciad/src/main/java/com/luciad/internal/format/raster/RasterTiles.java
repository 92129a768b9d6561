/*
 * Static helpers for raster models: sampling pixel values at a point and sizing tiles. The two
 * lookups share one pattern: they map the point into the model's reference, hold the model through
 * ResourceTracker while walking its elements in enumeration order, and return the first sample
 * that differs from the exclude value. alignedTileSize rounds a requested tile size to a multiple
 * of a chunk size and then clamps it. remainingTileWidth and remainingTileHeight compute how much
 * of a level's bounds a tile at a given index actually covers.
 */
package com.luciad.internal.format.raster;

import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.PixelSampler;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.internal.model.ModelUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.transformation.GeoToGeoTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;

import java.util.Enumeration;

public class RasterTiles {

  /**
   * Private so the class is only used through its static methods.
   */
  private RasterTiles() {
  }

  /**
   * Returns the first values for the raster needed to be sampled at the given point until no tuple of values are found that
   * contains the value to exclude. This method is usually used when some rasters of a given model
   * have a "no data" value.
   *
   * @param aModel        a model to search the values in. This model should be a Raster data model of the same type as the provided
   *                      aPoint.
   * @param aPoint        the point at which to search the values
   * @param aReference    the reference in which the point is given
   * @param aExcludeValue the value indicating that no value was found.
   * @return The first values found that do not contain the excluded value, or an empty array if not found
   */
  public static int[] findRasterValues(ILcdModel aModel, ILcdPoint aPoint, ILcdModelReference aReference, int aExcludeValue) {
    // Transform data model point to raster point
    GeoToGeoTransformation transformation = new GeoToGeoTransformation();
    // The source is the caller's reference and the target is the model's, so the inverse call
    // below writes its result into point3D.
    transformation.setSourceReference(aReference);
    transformation.setTargetReference(aModel.getModelReference());

    Point3D point3D = new Point3D();
    try {
      transformation.inverseTransformPoint3D(aPoint, point3D);
    } catch (TLcdOutOfBoundsException e) {
      // A point that cannot be expressed in the model's reference gives the same empty array as a
      // point where no level matched.
      return new int[0];
    }

    //Find values
    try (Releasable resource = ResourceTracker.acquire(aModel)) {
      Enumeration en = aModel.elements();
      while (en.hasMoreElements()) {
        Object next = en.nextElement();
        // Elements that are not PixelSampler instances are skipped, so the first matching level in
        // enumeration order decides the result.
        if (next instanceof PixelSampler level) {
          final RasterModelDescriptor descriptor = (RasterModelDescriptor) aModel.getModelDescriptor();
          final int bandCount = descriptor.getBandCount();
          // Each level samples into a fresh array sized by the descriptor's band count, so a
          // returned array is never reused by a later iteration.
          int[] rasterValue = new int[bandCount];
          level.sampleInto(point3D.getX(), point3D.getY(), rasterValue);
          // Only band 0 is compared with the exclude value; the other bands are returned as
          // sampled.
          if (rasterValue[0] != aExcludeValue) {
            return rasterValue;
          }
        }
      }
    }
    return new int[0]; // not found
  }

  /**
   * Returns the first value for the raster needed to be sampled at the given point until a value is found that
   * does not contain the value to exclude. This method is usually used when some rasters of a given model
   * have a "no data" value.
   *
   * @param aModel        a model to search the value in. This model should be a Raster data model of the same type as the provided
   *                      aPoint.
   * @param aPoint        the point at which to search the value
   * @param aReference    the reference in which the point is given
   * @param aExcludeValue the value indicating that no value was found.
   * @return The first value found that does not contain the excluded value, or the excluded value if not found
   */
  public static int findRasterValue(ILcdModel aModel, ILcdPoint aPoint, ILcdModelReference aReference, int aExcludeValue) {
    // Transform data model point to raster point
    GeoToGeoTransformation transformation = new GeoToGeoTransformation();
    transformation.setSourceReference(aReference);
    transformation.setTargetReference(aModel.getModelReference());

    Point3D point3D = new Point3D();
    try {
      transformation.inverseTransformPoint3D(aPoint, point3D);
    } catch (TLcdOutOfBoundsException e) {
      // Here the exclude value is the "not found" result, so callers cannot tell an unmappable
      // point from one where every level held the exclude value.
      return aExcludeValue;
    }

    //Find value
    try (Releasable resource = ResourceTracker.acquire(aModel)) {
      Enumeration en = aModel.elements();
      while (en.hasMoreElements()) {
        Object next = en.nextElement();
        // Only RasterLevel elements are sampled, each with a single value, and the first one
        // differing from aExcludeValue wins.
        if (next instanceof RasterLevel level) {
          int rasterValue = level.retrieveValue(point3D.getX(), point3D.getY());
          if (rasterValue != aExcludeValue) {
            return rasterValue;
          }
        }
      }
      return aExcludeValue; // not found
    }
  }

  /**
   * Disposes the given model.
   *
   * @param aModel Model to dispose
   */
  public static void clearCache(ILcdModel aModel) {
    ModelUtils.disposeModel(aModel);
  }

  /**
   * Returns a tile size that is a multiple of the given network data chunk size, limited to the maximum internal buffer size and the image
   * size. If the data chunk size is less than the given tile size, the result is the multiple of the data chunk size that is closest
   * to the given tile size; otherwise it is the data chunk size.
   *
   * @param aDataChunkSize the network data chunk size
   * @param aImageSize     ImageSize.x (corresponding with number of tiles) or ImageSize.y (corresponding
   *                       with number of tiles)
   * @param aTileSize      the tile size at the appropriate resolution
   * @param aMaxBufSize    maximum size for the tile buffer
   * @return a proper tile size
   */
  public static int alignedTileSize(int aDataChunkSize, int aImageSize, int aTileSize, int aMaxBufSize) {
    // aDataChunkSize must be positive when it is smaller than aTileSize, because it is the divisor
    // below.
    int tileSize = aDataChunkSize;
    // Correct for data chunk size - because we always want a multiple of it
    if (tileSize < aTileSize) {
      int chunks = aTileSize / tileSize;
      int lower = chunks * tileSize;
      int upper = lower + tileSize;
      // With chunk 256 and tile 600: chunks = 2, lower = 512, upper = 768, and 88 < 168 picks 512.
      // On a tie, such as tile 640 between 512 and 768, the strict comparison picks upper.
      tileSize = Math.abs(lower - aTileSize) < Math.abs(upper - aTileSize) ? lower : upper;
    }
    // Correct for max buffer size
    return Math.min(tileSize, Math.min(aImageSize, aMaxBufSize));
  }

  /**
   * Returns the width of the tile with the given tile x index, which is the tile width of the level, except for the last tile, which is a
   * partial tile.
   *
   * @param aLevel  the level
   * @param aTileX the tile X index
   * @return the width of the tile with the given tile x index
   */
  public static double remainingTileWidth(RasterLevel aLevel, int aTileX) {
    // With width 1000 and tile width 256: tile 1 gives min(744, 256) = 256, and tile 3 gives
    // min(232, 256) = 232, the partial last tile. An index past the last tile gives a negative
    // width.
    return Math.min(aLevel.getBounds().getWidth() - aLevel.getTileWidth() * aTileX, aLevel.getTileWidth());
  }

  /**
   * Returns the height of the tile with the given tile y index, which is the tile height of the level, except for the last tile, which is a
   * partial tile.
   *
   * @param aLevel  the level
   * @param aTileY the tile Y index
   * @return the height of the tile with the given tile Y index
   */
  public static double remainingTileHeight(RasterLevel aLevel, int aTileY) {
    // Same rule vertically: the last row gets the leftover height, and earlier rows get the full
    // tile height.
    return Math.min(aLevel.getBounds().getHeight() - aLevel.getTileHeight() * aTileY, aLevel.getTileHeight());
  }
}
