package com.luciad.internal.ogc.common.support;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdGeoReference2GeoReference;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

/**
 * Calculates the logical tile set for any reference and any set of bounds.
 *
 * Assumptions:
 *
 * - Level 0 contains between 1 and 8 tiles in each direction;
 * - The tiles are based on a size of 256 x 256 pixels;
 * - The area of a tile at the maximum level is at most 800m x 800m.
 * - The maximum number of levels is 30.
 *
 */
public final class TileSetCalculator {

  private static final ILcdLogger LOG = TLcdLoggerFactory.getLogger(TileSetCalculator.class);

  /**
   * 800 m x 800 m = 640000 square meters.
   */
  private static final double MAX_TILE_AREA = 640000.; // squared meters
  private static final int MAX_LEVELS = 30;
  private static final int TILE_SIZE = 256; // pixels
  /**
   * WGS84 equatorial radius, used only to turn degrees into meters in getUnitScale.
   */
  private static final double EARTH_RADIUS = 6378137.0; // meters

  private TileSetCalculator() { }

  /**
   * Calculates the tile set for the given bounds and reference.
   * The number of levels is calculated so that the area of a tile never exceeds 800m x 800m.
   *
   * @param worldBounds the bounds of the whole tile set, contained in the given reference.
   * @param worldBoundsRef the reference of the given bounds
   *
   * @return the tileset that is calculated
   *
   * @throws TLcdNoBoundsException if transformation would be necessary but not possible.
   */
  public static  TileSetStructure tileSetFor(ILcdBounds worldBounds, ILcdGeoReference worldBoundsRef) throws TLcdNoBoundsException {
    return tileSetForReferences(worldBounds, worldBoundsRef, worldBoundsRef);
  }

  public static  TileSetStructure tileSetForReferences(ILcdBounds worldBounds, ILcdGeoReference worldBoundsRef, ILcdGeoReference worldRef) throws TLcdNoBoundsException {
    // A flipMultiplier of 0 over Double.MAX_VALUE gives a ratio of 0, whose log is negative
    // infinity, so the frame-rate bound never raises the level count.
    return tileSetWithLimits(worldBounds, worldBoundsRef, null, null, null, null, worldRef, Double.MAX_VALUE, 0);
  }

  /**
   * Calculates the tile set for given bounds and reference.
   *
   * @param tileSetBounds the bounds of the whole tile set, contained in coordinates specified by <code>tileSetReference</code>.
   * @param tileSetReference the coordinate system of the <code>tileSetBounds</code>
   * @param tileBounds the bounds constraining all tiles contained in this tileset, contained in coordinates specified by <code>tileBoundsRef</code>. Can be null.
   * @param tileBoundsRef the coordinate system of the <code>tileBounds</code>
   * @param dataBounds the bounds that constrain the union of the data contained in the tiles in this tileset, contained in coordinates specified by <code>dataBoundsRef</code>. Can be null.
   * @param dataBoundsRef the coordinate system of the <code>dataBounds</code>
   * @param csTo the coordinate system to be used for the TileSetStructure calculations.
   * @param framerateThreshold the divisor of <code>flipMultiplier</code>; the base-2 logarithm of their ratio is a lower
   *                           bound for the number of levels.
   * @param flipMultiplier     the dividend of that ratio; it is ignored when it is infinite or <code>Double.MAX_VALUE</code>.
   *
   * @return the new instance of a tile set.
   */
  public static TileSetStructure tileSetWithLimits(ILcdBounds tileSetBounds, ILcdGeoReference tileSetReference,
                                                          ILcdBounds tileBounds, ILcdGeoReference tileBoundsRef,
                                                          ILcdBounds dataBounds, ILcdGeoReference dataBoundsRef,
                                                          ILcdGeoReference csTo, double framerateThreshold, double flipMultiplier) throws TLcdNoBoundsException {
    return tileSetWithMaxLevels(tileSetBounds,
                                tileSetReference,
                                tileBounds,
                                tileBoundsRef,
                                dataBounds,
                                dataBoundsRef,
                                csTo,
                                framerateThreshold,
                                flipMultiplier,
                                -1);
  }

  /**
   * Calculates a tile set for given bounds and reference, while making sure it does not exceed <code>maxLevels</code> levels.
   * @param tileSetBounds the bounds of the whole tile set, contained in coordinates specified by <code>tileSetReference</code>.
   * @param tileSetReference the coordinate system of the <code>tileSetBounds</code>
   * @param tileBounds the bounds constraining all tiles contained in this tileset, contained in coordinates specified by <code>tileBoundsRef</code>. Can be null.
   * @param tileBoundsRef the coordinate system of the <code>tileBounds</code>
   * @param dataBounds the bounds that constrain the union of the data contained in the tiles in this tileset, contained in coordinates specified by <code>dataBoundsRef</code>. Can be null.
   * @param dataBoundsRef the coordinate system of the <code>dataBounds</code>
   * @param csTo the coordinate system to be used for the TileSetStructure calculations.
   * @param framerateThreshold the divisor of <code>flipMultiplier</code>; the base-2 logarithm of their ratio is a lower
   *                           bound for the number of levels.
   * @param flipMultiplier the dividend of that ratio; it is ignored when it is infinite or <code>Double.MAX_VALUE</code>.
   *
   * @param maxLevelCount number of levels to allow at max, or -1 for no limit
   * @return  the new  instance of a tile set.
   * @throws TLcdNoBoundsException if the specified bounds could not be transformed
   */
  public static TileSetStructure tileSetWithMaxLevels(ILcdBounds tileSetBounds, ILcdGeoReference tileSetReference,
                                                      ILcdBounds tileBounds, ILcdGeoReference tileBoundsRef,
                                                      ILcdBounds dataBounds, ILcdGeoReference dataBoundsRef,
                                                      ILcdGeoReference csTo, double framerateThreshold,
                                                      double flipMultiplier, int maxLevelCount) throws TLcdNoBoundsException {
    // Either way, worldBounds ends up in csTo. With tile bounds, the tile set bounds are first
    // intersected with them.
    ILcdBounds worldBounds = tileBounds != null ? toReferenceBounds(tileSetBounds, tileSetReference, tileBounds, tileBoundsRef, csTo) :
                    reprojectBounds(tileSetBounds, tileSetReference, csTo);

    // Calculate the number of rows and columns, at most 8 in each direction,
    // so that the tiles are as close as possible to being square.
    int nbTilesAtMinLevelX;
    int nbTilesAtMinLevelY;
    double worldBoundsAspectRatio = worldBounds.getWidth() / worldBounds.getHeight();
    // Examples: ratio 2 (360 x 180) gives 4 x 2 tiles, ratio 5 gives 5 x 1, and ratio 10 is capped
    // to 8 x 1. A ratio of exactly 3 takes the two-row branch and gives 6 x 2.
    if (worldBoundsAspectRatio > 3) {
      nbTilesAtMinLevelY = 1;
      nbTilesAtMinLevelX = Math.min(8, (int) Math.round(worldBoundsAspectRatio)); // nb of columns must round to closest nb
    } else if (worldBoundsAspectRatio < 0.333333333) {
      nbTilesAtMinLevelX = 1;
      nbTilesAtMinLevelY = Math.min(8, (int) Math.round(1. / worldBoundsAspectRatio)); // nb of rows must round to closest nb
    } else if (worldBoundsAspectRatio >= 1) { // data is wider than it is high
      nbTilesAtMinLevelY = 2; // at least 2 tiles in this direction,
      nbTilesAtMinLevelX = Math.min(8, (int) Math.round(2 * worldBoundsAspectRatio)); // and more if the dataset is still not square enough
    } else { // worldBounds is higher than it is wide.
      nbTilesAtMinLevelX = 2;
      nbTilesAtMinLevelY = Math.min(8, (int) Math.round(2 / worldBoundsAspectRatio));
    }

    // Splits 256 x 256 pixels by the tile aspect, keeping tileWidth * tileHeight near 65536. For
    // ratio 10 on 8 x 1 tiles, the aspect is 1.25 and tiles are 286 x 229; when the grid matches
    // the bounds, tiles are 256 x 256.
    double tileAspectRatio = worldBounds.getWidth() * nbTilesAtMinLevelY / (worldBounds.getHeight() * nbTilesAtMinLevelX);
    double tileAspectRatioSqrt = Math.sqrt(tileAspectRatio);
    int tileWidth = (int) Math.round(TILE_SIZE * tileAspectRatioSqrt);
    int tileHeight = (int) Math.round(TILE_SIZE / tileAspectRatioSqrt);

    logTrace("Nb of rows at level 0 = " + nbTilesAtMinLevelY + ", Nb of columns at level 0" + nbTilesAtMinLevelX,
             "TileWidth = " + tileWidth + ", TileHeight = " + tileHeight);

    // Now, calculate the max number of levels: the smallest number for which
    // the area of a tile at the deepest level does not exceed MAX_TILE_AREA.
    int nbLevels = computeLevels(worldBounds, csTo, nbTilesAtMinLevelX, nbTilesAtMinLevelY, tileWidth, tileHeight, framerateThreshold, flipMultiplier, maxLevelCount);
    logTrace("Nb of levels : " + nbLevels);

    // Data bounds count only when both they and their reference are given; otherwise the structure
    // has no tile limits.
    if (dataBounds != null && dataBoundsRef != null) {
      // X counts are columns and Y counts are rows. The constructor takes the tile height before
      // the width.
      return new TileSetStructure(nbTilesAtMinLevelX,
                                  nbTilesAtMinLevelY,
                                  tileHeight,
                                  tileWidth,
                                  nbLevels,
                                  worldBounds,
                                  reprojectBounds(dataBounds, dataBoundsRef, csTo),
                                  csTo);
    } else {
      return new TileSetStructure(nbTilesAtMinLevelX,
                                  nbTilesAtMinLevelY,
                                  tileHeight,
                                  tileWidth,
                                  nbLevels,
                                  worldBounds,
                                  csTo);
    }
  }

  private static ILcdBounds toReferenceBounds(ILcdBounds worldBounds, ILcdGeoReference worldBoundsReference, ILcdBounds tileBounds, ILcdGeoReference tileBoundsRef, ILcdGeoReference referenceTo) throws TLcdNoBoundsException {
    // Uses identity, not equals: equal but distinct bounds or references take the intersection
    // path.
    if (worldBounds == tileBounds && worldBoundsReference == tileBoundsRef) {
      return referenceTo == worldBoundsReference ? worldBounds : reprojectBounds(worldBounds, worldBoundsReference, referenceTo);
    } else {
      return reprojectBounds(intersectBounds(worldBounds, worldBoundsReference, tileBounds, tileBoundsRef), worldBoundsReference, referenceTo);
    }
  }

  private static ILcdBounds reprojectBounds(ILcdBounds bounds, ILcdGeoReference from, ILcdGeoReference to) throws TLcdNoBoundsException {
    // Returns the same instance when the references are identical, and a new DefaultBounds3D
    // otherwise.
    if (from == to) {
      return bounds;
    }
    TLcdXYZBounds result = new TLcdXYZBounds();
    new TLcdGeoReference2GeoReference(from, to).sourceBounds2destinationSFCT(bounds, result);
    return result;
  }


  private static int computeLevels(ILcdBounds bounds, ILcdGeoReference originalReferenceTo, int nbTilesAtMinLevelX, int nbTilesAtMinLevelY, int tileWidth, int tileHeight, double framerateThreshold, double flipMultiplier, int maxLevels) {

    double scale = getUnitScale(originalReferenceTo);

    // nbLevels > log(width * height * MAX_TILE_AREA / (nbTilesY * tileHeight * nbTilesX * tileWidth)) / (2 * log(2))
    int nbLevels = (int) Math.ceil(Math.log(bounds.getWidth() * scale * bounds.getHeight() * scale * MAX_TILE_AREA / (nbTilesAtMinLevelY * tileHeight * nbTilesAtMinLevelX * tileWidth)) / (2 * Math.log(2)));
    // Zero-size bounds give log(0), negative infinity, which casts to Integer.MIN_VALUE and
    // becomes 1 level here.
    if (nbLevels <= 0) {
      nbLevels = 1;
    }
    // Example: flipMultiplier 1000 over threshold 1 forces at least ceil(log2 1000) = 10 levels. A
    // ratio of 1 or less never lowers the count, and a zero threshold skips this bound.
    if (!Double.isInfinite(flipMultiplier) && Double.MAX_VALUE != flipMultiplier && framerateThreshold != 0) {
      double ratio = (flipMultiplier / framerateThreshold);
      if (!Double.isInfinite(ratio)) {
        nbLevels = Math.max(nbLevels, (int) Math.ceil((Math.log(ratio) / Math.log(2))));
      }
    }
    if (nbLevels > MAX_LEVELS) {
      nbLevels = MAX_LEVELS;
    }
    // Any value other than -1, including 0, is applied as an upper bound after the cap of 30.
    if (maxLevels == -1) {
      return nbLevels;
    } else {
      return Math.min(nbLevels, maxLevels);
    }
  }

  // Returns the factor by which lengths in this reference are multiplied in the level calculation.
  private static double getUnitScale(ILcdGeoReference gridReference) {
    double result = 1;
    if (isGeographic(gridReference)) {
      // Meters per degree of arc: pi * 6378137 / 180, about 111319.5.
      result = (Math.PI * EARTH_RADIUS) / 180.;
    } else if (gridReference instanceof ILcdGridReference) {
      result = ((ILcdGridReference) gridReference).getUnitOfMeasure();
    }
    return result;
  }

  private static boolean isGeographic(ILcdGeoReference reference) {
    return reference instanceof ILcdGeodeticReference;
  }

  /**
   * Returns the given bounds unchanged when the other bounds cannot be transformed or the
   * intersection has zero width or height. Otherwise it returns a new 2D bounds in reference.
   */
  public static ILcdBounds intersectBounds(ILcdBounds bounds, ILcdGeoReference reference, ILcdBounds otherBounds, ILcdGeoReference otherReference) {
    try {
      ILcd3DEditableBounds other = bounds.cloneAs3DEditableBounds();
      new TLcdGeoReference2GeoReference(otherReference, reference).sourceBounds2destinationSFCT(otherBounds, other);
      ILcd2DEditableBounds intersect = bounds.cloneAs2DEditableBounds();
      intersect.setTo2DIntersection(other);
      if (intersect.getWidth() == 0 || intersect.getHeight() == 0) {
        // A zero-size intersection falls back to the original bounds.
        return bounds;
      }
      return intersect;
    } catch (TLcdNoBoundsException e) {
      return bounds;
    }
  }

  private static void logTrace(String... strings) {
    if (LOG.isTraceEnabled()) {
      for (String s : strings) {
        LOG.trace(s);
      }
    }
  }

  /**
   * Only a TLcdGeodeticReference can give true. Both ends are inclusive: minX 170 with width 10
   * reaches 180 and counts as crossing.
   */
  static boolean crossesAntimeridian(ILcdBounds limitBounds, ILcdGeoReference boundsReference) {
    boolean crossesAntimeridian;
    if (((Object) boundsReference) instanceof TLcdGeodeticReference) {
      double minX = limitBounds.getLocation().getX();
      double maxX = minX + limitBounds.getWidth();
      crossesAntimeridian = minX <= 180 && 180 <= maxX;
    } else {
      crossesAntimeridian = false;
    }
    return crossesAntimeridian;
  }

}
