package com.luciad.internal.fusion.support;

import com.luciad.fusion.tilestore.descriptor.Resolution;
import com.luciad.fusion.tilestore.descriptor.TileSetModel;
import com.luciad.fusion.tilestore.descriptor.VectorCoverageMetadata;
import com.luciad.fusion.tilestore.descriptor.VectorTileSetMetadata;
import com.luciad.fusion.tilestore.descriptor.ZoomLevelMetadata;
import com.luciad.internal.fusion.client.styling2.TileCoverage;
import com.luciad.internal.fusion.tilestore.common.ResolutionUtil;
import com.luciad.internal.reference.format.ReferenceUtil;
import com.luciad.reference.EllipsoidReference;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.collections.IntArrayColumn;
import com.luciad.util.collections.IntColumn;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.depth.DepthRange;

import java.util.Collection;
import java.util.List;

/**
 * Conversions between scale denominators, resolutions and pyramid levels.
 */
public final class ScaleMath {
  /**
   * The diameter of a pixel, measured in millimetres.
   */
  public static final double PIXEL_SIZE_MM_LEGACY = 0.28;
  /**
   * Number of pixels per mm in Fusion, based on {@link #PIXEL_SIZE_MM_LEGACY}.
   */
  public static final double PIXELS_PER_MM = 3.571428571428571;
  /**
   * The diameter of a pixel, measured in metres.
   */
  public static final double PIXEL_SIZE_M = 0.00028;
  /**
   * Number of pixels per metres in Fusion, based on {@link #PIXEL_SIZE_M}.
   */
  public static final double PIXELS_PER_METER = 3571.4285714285716;
  public static final double TILE_SIZE = 256;
  public static final int MAX_SCALE = 50_000_000;

  /**
   * Earth radius in metres.
   */
  static final double EARTH_RADIUS = 6378137d;

  // Avoid instantiation
  private ScaleMath() {
  }

  /**
   * Converts a squared scale defined in one reference to another reference.
   *
   * @param referenceTo    the target reference
   * @param squareScale    the square of a scale that is defined in referenceFrom
   * @param referenceFrom  the reference in which the given scale is defined
   * @return  squareScale when converted to reference referenceTo
   */
  public static double squaredScaleRatio(ILcdGeoReference referenceTo, double squareScale, ILcdGeoReference referenceFrom) {
    double ratio = Math.sqrt(squareScale) * unitFactor(referenceTo) / unitFactor(referenceFrom);
    double returnValue = ratio * ratio;
    return returnValue;
  }

  /**
   * Computes the scale denominator at which the given envelope is displayed at the given level,
   * with tiles of 256 pixels.
   *
   * @param envelope the XY envelope in model units
   * @param reference the reference in which the envelope is defined
   * @param numberOfRows the number of rows in the pyramid model
   * @param numberOfColumns the number of columns in the pyramid model
   * @param level at which to compute the scale for the given envelope
   * @return the scale denominator
   */
  public static int computeLevel(ILcdBounds envelope, ILcdGeoReference reference, long numberOfRows, long numberOfColumns, int level) {
    double scale = (envelope.getWidth() / (numberOfColumns << level) + envelope.getHeight() / (numberOfRows << level)) / 2;
    int result = clampToInt((scale / unitFactor(reference)) / 0.07168);
    return result;
  }

  /**
   * Returns, for 1/x, the value rounded (0.5 up)
   *
   * @param valueToInvert  value to invert
   * @return  rounded 1/scale
   */
  public static int reciprocalRounded(double valueToInvert) {
    long value = Math.round(1 / valueToInvert);
    return (value > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int) value;
  }

  /**
   * Converts a double to an int, clamping at Integer.MAX_VALUE
   *
   * @param value the value is clamped at Integer.MAX_VALUE and returned as an int
   * @return  the clamped value
   */
  static int clampToInt(double value) {
    return value >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
  }

  /**
   * Returns 1/scale, rounded 0.5 up
   *
   * @param scale
   * @return  the scale denominator, rounded 0.5 up
   */
  static int toScaleDenominator(double scale) {
    return reciprocalRounded(PIXEL_SIZE_M / scale);
  }

  static double levelToPixelSize(int level) {
    return PIXEL_SIZE_M * level;
  }

  /**
   * Computes the pyramid level at which the scale estimated from the given tile sets is reached.
   *
   * @return the computed pyramid level
   */
  public static int levelForTiles(ILcdBounds envelope, ILcdGeoReference reference, long numberOfTilesVertically, long numberOfTilesHorizontally, Collection<? extends TileSetModel> tileSets) {
    int level = estimateLevel(tileSets);
    return levelForMaxPixelSize(envelope, reference, numberOfTilesVertically, numberOfTilesHorizontally, level);
  }

  /**
   * Estimates a scale denominator from the {@link ZoomLevelMetadata} of the given tile sets, as a
   * weighted average over the area covered by each zoom level.
   */
  private static int estimateLevel(Collection<? extends TileSetModel> tileSets) {
    double numberOfRenderOps = 0;
    double averageAreaMeters = 0;
    for (TileSetModel potentiallyVectorTileSet : tileSets) {
      double unitFactor = unitFactor(potentiallyVectorTileSet.getReference());
      if (potentiallyVectorTileSet instanceof VectorTileSetMetadata) {
        VectorTileSetMetadata tileSet = (VectorTileSetMetadata) potentiallyVectorTileSet;
        for (ZoomLevelMetadata level : tileSet.getEntries()) {
          if (level.getScaleDenominator() == -1) {
            continue;
          }
          double scale = levelToPixelSize(level.getScaleDenominator());
          double tiles = 1 / (scale * scale);
          ILcdBounds bounds = level.getBounds();
          double averageArea = bounds.getWidth() * bounds.getHeight() / (unitFactor * unitFactor);
          averageAreaMeters += averageArea;
          numberOfRenderOps += tiles * averageArea;
        }
      }
    }
    if (numberOfRenderOps == 0 || averageAreaMeters == 0) {
      return Integer.MAX_VALUE;
    }
    return toScaleDenominator(Math.sqrt(averageAreaMeters / numberOfRenderOps));
  }

  /**
   * Returns the first level, at most 25, whose scale denominator does not exceed the given value.
   *
   * @param numberOfTilesY the amount of tiles in y direction
   * @param numberOfTilesX the amount of tiles in x direction
   * @param maxPixelSize the required scale denominator
   * @return  the render level for maximum pixel size.
   */
  public static int levelForMaxPixelSize(ILcdBounds envelope, ILcdGeoReference reference, long numberOfTilesY, long numberOfTilesX, double maxPixelSize) {
    int level = 0;
    final int MAX_LEVEL = 25;
    while (level < MAX_LEVEL && computeLevel(envelope, reference, numberOfTilesY, numberOfTilesX, level) > maxPixelSize) {
      level++;
    }
    return level;
  }

  /**
   * The resolution for the given level.
   *
   * @param level the pyramid level
   * @param modelRef the model reference
   * @return the resolution
   */
  public static double resolutionForLevel(int level, ILcdGeoReference modelRef) {
    double resolutionInMeters = (PIXELS_PER_METER / level);
    return unitFactor(modelRef) / resolutionInMeters;
  }

  public static int levelForResolution(double resolution, ILcdGeoReference modelRef) {
    return reciprocalRounded(unitFactor(modelRef) / (PIXELS_PER_METER * resolution));
  }

  public static double toSquaredScale(double resolution, ILcdGeoReference reference) {
    return squaredScale(resolution, reference, -1);
  }

  public static double squaredScale(double resolution, ILcdGeoReference reference, int dpi) {
    double dpm = (dpi == -1 ? PIXELS_PER_METER : dpi * 100 / 2.54);
    double pixelsPerPixel = dpm / resolution / unitFactor(reference);
    double pixelsPerPixelSquared = pixelsPerPixel * pixelsPerPixel;
    return pixelsPerPixelSquared;
  }

  public static Resolution resolutionFor(double scale, ILcdGeoReference modelRef) {
    return createResolution(scale, modelRef, -1);
  }

  public static Resolution createResolution(double ratio, ILcdGeoReference modelRef, int dpi) {
    //We compute the scale in base of the wanted screen dpi
    double dpm = (dpi == -1 ? PIXELS_PER_METER : dpi * 100 / 2.54);
    double resolutionInMeters = (dpm / ratio);
    double sizeOfPixelInModelUnits = unitFactor(modelRef) / resolutionInMeters;
    return new Resolution(sizeOfPixelInModelUnits, sizeOfPixelInModelUnits);
  }

  public static int levelForScale(double valueRatio, ILcdGeoReference modelRef) {
    //ratio is defined in squared values, so we need square root
    double resolutionOfPixel = Math.sqrt(valueRatio);
    return levelFromResolution(resolutionOfPixel, modelRef);
  }

  public static int levelForResolutions(List<Resolution> res, ILcdGeoReference modelRef) {
    Resolution resolution = ResolutionUtil.maxResolution(res);
    return levelForResolutionSpec(resolution, modelRef);
  }

  public static int levelForResolutionSpec(Resolution resolution, ILcdGeoReference modelRef) {
    double resolutionOfPixel = Math.sqrt(ResolutionUtil.inverseArea(resolution));
    return levelFromResolution(resolutionOfPixel, modelRef);
  }

  private static int levelFromResolution(double resolution, ILcdGeoReference modelRef) {
    //resolution is defined in model units
    double screenResolutionPixelPerMeter = PIXELS_PER_METER / (resolution * unitFactor(modelRef));
    return clampToInt(screenResolutionPixelPerMeter);
  }

  /**
   * Returns the factor that converts metres to the units of the given model reference.
   *
   * @param reference the reference
   * @return unit factor of model reference
   */
  public static double unitFactor(ILcdGeoReference reference) {
    double u = 1;
    if (ReferenceUtil.isGeodetic(reference)) {
      // degrees per metre along the equator
      u = 8.983152841195214e-06;
    } else if (reference instanceof EllipsoidReference) {
      u /= ((EllipsoidReference) reference).getRadius();
    }
    return u;
  }

  public static int scaleForLevel(final VectorCoverageMetadata metadata, int level) {
    if (metadata.getScales().isEmpty() || TileCoverage.hasCoverage(metadata)) {
      return computeLevel(metadata.getBounds(), metadata.getReference(), metadata.getStartTime(), metadata.getEndTime(), level);
    } else {
      //we assume that there is a logarithmic relation between the given levels
      int maxLevel = metadata.getMaxLevel();
      double maxScale = computeLevel(metadata.getBounds(), metadata.getReference(), metadata.getStartTime(), metadata.getEndTime(), 0);
      double minScale = computeLevel(metadata.getBounds(), metadata.getReference(), metadata.getStartTime(), metadata.getEndTime(), metadata.getMaxLevel());
      for (int scale : metadata.getScales()) {
        if (scale < minScale) {
          minScale = scale;
        }
      }
      double maxResolution = maxScale / minScale;
      double resolutionPerLevel = Math.pow(maxResolution, 1d / maxLevel);
      return clampToInt(minScale * Math.pow(resolutionPerLevel, maxLevel - level));
    }
  }

  /**
   * Returns the scale denominator for each level.
   *
   * @param modelEnvelope  the envelope of the data
   * @param creatorRef the reference in which the envelope is defined
   * @param levels the number of levels to compute
   * @return a scale per level
   */
  public static IntColumn levelScales(ILcdBounds modelEnvelope,
                                        ILcdGeoReference creatorRef, long verticalTileCount,
                                        long horizontalTileCount, int levels) {
    IntColumn returned = new IntArrayColumn(levels + 1);
    for (int l = 0; l <= levels; l++) {
      returned.add(computeLevel(modelEnvelope, creatorRef, verticalTileCount, horizontalTileCount, l));
    }
    return returned;
  }

  /**
   * Returns, for each level, the resolution in a given model reference.
   * Order is level 0 to last level.
   */
  public static double[] allLevelScales(VectorCoverageMetadata metadata) {
    double[] allLevelIndexedScales = new double[metadata.getMaxLevel() + 1];
    for (int level = 0; level < allLevelIndexedScales.length; level++) {
      allLevelIndexedScales[level] = resolutionForLevel(scaleForLevel(metadata, level), metadata.getReference());
    }
    return allLevelIndexedScales;
  }

  /**
   * Returns, for each level, the resolution for the scale denominator set in the metadata, or null
   * if the metadata does not set one for every level.
   */
  public static double[] levelScaleOverrides(VectorCoverageMetadata metadata) {
    if (metadata.getScales() == null || metadata.getScales().size() < metadata.getMaxLevel() + 1) {
      //not enough precision
      return null;
    }
    double[] allLevelIndexedScales = new double[metadata.getMaxLevel() + 1];
    for (int level = 0; level < allLevelIndexedScales.length; level++) {
      allLevelIndexedScales[level] = resolutionForLevel(metadata.getScales().get(level), metadata.getReference());
    }
    return allLevelIndexedScales;
  }

  /**
   * Computes the resolutions at the near and far distance of the view.
   * @param view
   * @param reference
   * @return
   */
  public static double[] viewScales(LightspeedView view, ILcdGeoReference reference) {
    TLcdGeocentricReference model = (TLcdGeocentricReference) view.getXYZWorldReference();
    DepthRange range = view.getDepthRange();
    return new double[]{
        computeViewScale(range.getNear(), model, reference),
        computeViewScale(range.getFar(), model, reference)
    };
  }

  private static double computeViewScale(double distance, TLcdGeocentricReference model, ILcdGeoReference reference) {
    // normalize the distance
    double relativeDistance = distance / model.getRadius();
    int level = (int) (PIXELS_PER_METER / relativeDistance);
    return resolutionForLevel(level, reference);
  }

}
