package com.luciad.internal.fusion.util;

import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnResolution;
import com.luciad.fusion.tilestore.metadata.TLfnVectorAssetMetadata;
import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.internal.fusion.client.view.TLinSLDFeatureTypeStyleUtil;
import com.luciad.internal.fusion.tilestore.metadata.TLinResolutionUtil;
import com.luciad.internal.reference.format.TLinReferenceUtil;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.TLcdIntArrayList;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;

import java.util.Collection;
import java.util.List;

/**
 * <p>Utility class for calculating scale denominators and precisions.
 * The terms scale denominator and precision are both used to describe the
 * resolution of map data at a certain zoom level. Scale denominators are
 * expressed in model meters. Precisions are expressed in model units.</p>
 *
 * <p>The effective length of a screen pixel is currently assumed to be
 * 0.28 millimeters.</p>
 *
 * @see #getOptimalScaleDenominator(com.luciad.shape.ILcdBounds, com.luciad.reference.ILcdGeoReference, long, long, int)
 * @see #convertPrecisionToScaleDenominator(double, com.luciad.reference.ILcdGeoReference)
 * @see #convertScaleDenominatorToPrecision(int, com.luciad.reference.ILcdGeoReference)
 */
public final class TLinScaleUtil {

  /**
   * Assumed pixel size in millimeters.
   */
  public static final double PIXEL_SIZE_IN_MILLIMETERS = 0.28;

  /**
   * The inverse value of #PIXEL_SIZE_IN_MILLIMETERS.
   */
  public static final double PIXELS_PER_MILLIMETER = 3.571428571428571;

  /**
   * Assumed pixel size in meters. The assumed library standard uses millimeter,
   * #PIXEL_SIZE_IN_MILLIMETERS. But sometimes its is better to reason
   * directly in meters, not millimeters, hence these constants.
   */
  public static final double PIXEL_SIZE_IN_METERS = 0.00028;

  /**
   * The inverse value of #PIXEL_SIZE_IN_METERS.
   */
  public static final double PIXELS_PER_METER = 3571.4285714285716;

  /**
   * A default size for tiles in pixels.
   */
  public static final double PIXELS_PER_TILE = 256;

  /**
   * The scale denominator for the whole world.
   */
  public static final int WORLD_SCALE_DENOMINATOR = 50000000;

  /**
   * The WGS-84 spheroid equatorial radius
   */
  final static double EARTH_RADIUS = 6378137;

  private TLinScaleUtil() {
  }

  /**
   * Converts a pixel density in square screen pixels for a square meter on a
   * source reference to a pixel density in a square destination unit on the
   * destination reference.
   *
   * @param aSourceGeoReference The original reference.
   * @param aSourcePixelDensity The original pixel density in square screen pixels for a square metric meter.
   * @param aDestinationGeoReference The destination reference.
   * @return The destination pixel density in square screen pixels for a square model unit.
   */
  public static double convertPixelDensity(ILcdGeoReference aSourceGeoReference,
                                           double aSourcePixelDensity,
                                           ILcdGeoReference aDestinationGeoReference) {
    // Scaling the linear density (not the squared one) keeps the unit conversion linear; the
    // result is squared back at the end.
    double lSquareRoot = Math.sqrt(aSourcePixelDensity);
    lSquareRoot *= getModelUnitsPerModelMeter(aSourceGeoReference);
    lSquareRoot /= getModelUnitsPerModelMeter(aDestinationGeoReference);
    return lSquareRoot * lSquareRoot;
  }

  /**
   * The optimal scale denominator (in model meters) at the given level. For this scale the amount of pixels
   * per tile is roughly {@link #PIXELS_PER_TILE}. The optimal precision can be computed easily based on
   * scale denominator, by using the utility method {@link #convertScaleDenominatorToPrecision(int, com.luciad.reference.ILcdGeoReference)}.
   *
   * @param aBounds          The total bounds to consider.
   * @param aGeoReference    The geoReference in which the bounds are expressed.
   * @param aLevel0RowCount  The row count at level 0.
   * @param aLevel0ColumnCount The column count at level 0.
   * @param aLevel           The level to query.
   * @return The optimal scale denominator at the given level.
   */
  public static int getOptimalScaleDenominator(ILcdBounds aBounds,
                                               ILcdGeoReference aGeoReference,
                                               long aLevel0RowCount, long aLevel0ColumnCount,
                                               int aLevel) {
    // Each level doubles the tile count per axis, so the tile width halves per level; e.g. 4
    // columns at level 3 give 32 tiles across. Shifting by 63 or more wraps the long, so the level
    // must stay small.
    double width = aBounds.getWidth() / (aLevel0ColumnCount << aLevel);
    double height = aBounds.getHeight() / (aLevel0RowCount << aLevel);
    // The average of tile width and height is used as a single precision when tiles are not
    // square.
    double precision = (width + height) / 2.0;

    double modelUnitsPerModelMeter = TLinScaleUtil.getModelUnitsPerModelMeter(aGeoReference);
    // Screen size of one tile in meters
    double assumedEffectiveTileSizeInMeters = PIXELS_PER_TILE * PIXEL_SIZE_IN_METERS;

    // One tile of 256 pixels is 0.07168 m on screen; e.g. a tile 7168 m wide in metric units gives
    // a scale denominator of 100000.
    double scaleDenominator = (precision / modelUnitsPerModelMeter / assumedEffectiveTileSizeInMeters);

    // Very coarse levels can exceed the int range, so they are capped at Integer.MAX_VALUE.
    return clampToIntScaleDenominator(scaleDenominator);
  }

  /**
   * Convenience method, to convert a scale to a scale denominator.
   *
   * @param aRelativeScale A scale.
   * @return The corresponding scale denominator, rounded and limited to {@code Integer.MAX_VALUE}.
   */
  public static int toScaleDenominator(double aRelativeScale) {
    // A scale of 0 gives infinity here, which Math.round turns into Long.MAX_VALUE and the next
    // line caps.
    long lScaleDenominator = Math.round(1 / aRelativeScale);

    return lScaleDenominator > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) lScaleDenominator;
  }


  static int clampToIntScaleDenominator(double aScaleDenominator) {
    // Values below Integer.MAX_VALUE are truncated, not rounded, so 1234.9 becomes 1234.
    return aScaleDenominator >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) aScaleDenominator;
  }

  static int scaleDenominatorForDistance(double aDistanceInMeters) {
    // The distance is the ground size of one pixel; e.g. 28 m per pixel gives 0.00028 / 28 = 1e-5,
    // so a denominator of 100000.
    return toScaleDenominator(TLinScaleUtil.PIXEL_SIZE_IN_METERS / aDistanceInMeters);
  }

  static double distanceForScaleDenominator(int aScaleDenominator) {
    // Inverse of scaleDenominatorForDistance: the ground length in meters covered by one pixel at
    // this scale.
    return aScaleDenominator * TLinScaleUtil.PIXEL_SIZE_IN_METERS;
  }

  /**
   * <p>Computes the maximum level of the asset, assuming that the given bounds are attached to all
   * asset parts.</p>
   *
   * @param aBounds          The bounds covered by the asset.
   * @param aGeoReference    The geoReference in which the bounds are expressed.
   * @param aLevel0RowCount  The row count at level 0.
   * @param aLevel0ColumnCount The column count at level 0.
   * @param aAssetMetadatas     The assetMetadatas in which the scaleDenominator information is contained.
   * @return Returns the level at which all precisions are better than the optimal precision for that level.
   */
  public static int getMaxLevel(ILcdBounds aBounds,
                                ILcdGeoReference aGeoReference,
                                long aLevel0RowCount, long aLevel0ColumnCount,
                                Collection<? extends ALfnAssetMetadata> aAssetMetadatas) {
    int lAssetScaleDenominator = computeAverageScaleDenominator(aAssetMetadatas);
    return getMaxLevel(aBounds, aGeoReference, aLevel0RowCount, aLevel0ColumnCount, lAssetScaleDenominator);
  }

  /**
   * Returns Integer.MAX_VALUE when no vector part carries a usable scale denominator, which makes
   * getMaxLevel stop at level 0.
   */
  private static int computeAverageScaleDenominator(Collection<? extends ALfnAssetMetadata> aAssetMetadatas) {
    double lPointCount = 0d;
    double lMassCount = 0d;
    //Area-weighted average of the point densities of all vector asset parts.
    for (ALfnAssetMetadata lAssetMetadata : aAssetMetadatas) {
      // Non-vector metadata is skipped, but its reference is still resolved before the type check.
      double modelUnitsPerModelMeter = getModelUnitsPerModelMeter(lAssetMetadata.getGeoReference());
      if (lAssetMetadata instanceof TLfnVectorAssetMetadata) {
        Collection<TLfnVectorAssetMetadata.VectorAssetPart> lAssetParts = ((TLfnVectorAssetMetadata) lAssetMetadata).getAssetParts();
        for (TLfnVectorAssetMetadata.VectorAssetPart lAssetPart : lAssetParts) {
          // A value of -1 marks a part without a scale denominator; it is left out of both
          // weights.
          if (lAssetPart.getScaleDenominator() == -1) {
            continue;
          }
          double lDistanceInMeters = distanceForScaleDenominator(lAssetPart.getScaleDenominator());
          //Note: take inverse, we are computing the number of points per square meter
          double pointDensity = 1 / (lDistanceInMeters * lDistanceInMeters);
          ILcdBounds lb = lAssetPart.getBoundingBox();
          double areaInModelUnits = lb.getWidth() * lb.getHeight();
          // The area is squared-unit, so the unit factor is applied squared to get square meters.
          double areaInModelMeters = areaInModelUnits / (modelUnitsPerModelMeter * modelUnitsPerModelMeter);
          lMassCount += areaInModelMeters;
          // Summing density times area gives a point count, so large parts weigh more than small
          // ones.
          lPointCount += pointDensity * areaInModelMeters;
        }
      }
    }
    // Guards against division by zero when every part was skipped or all bounding boxes are
    // degenerate.
    if ((lPointCount == 0) || (lMassCount == 0)) {
      //No usable scale denominator information
      return Integer.MAX_VALUE;
    }
    // Area per point, the inverse of the weighted density; its square root is the mean point
    // spacing.
    double averageArea = lMassCount / lPointCount;
    double averageLinearDistanceInMeters = Math.sqrt(averageArea);
    return scaleDenominatorForDistance(averageLinearDistanceInMeters);
  }

  /**
   * Returns the first level whose optimal scale denominator is at or below the asset scale, capped
   * at 23.
   */
  public static int getMaxLevel(ILcdBounds aBounds,
                                ILcdGeoReference aGeoReference,
                                long aLevel0RowCount, long aLevel0ColumnCount,
                                double aAssetScaleDenominator) {
    int lCurrentLevel = 0;
    // The cap at 23 bounds the loop and keeps the level shift in getOptimalScaleDenominator small.
    while (lCurrentLevel < 23) {
      double currentPrecision = getOptimalScaleDenominator(aBounds, aGeoReference, aLevel0RowCount, aLevel0ColumnCount, lCurrentLevel);
      if (currentPrecision <= aAssetScaleDenominator) {
        break;
      }
      lCurrentLevel++;
    }
    return lCurrentLevel;
  }

  /**
   * <p>Converts a scale denominator value into a precision.</p>
   *
   * <p>Note: the change of measurement from meter to the model units introduces
   * small rounding errors.</p>
   *
   * @param aScaleDenominator The geoReference-independent scale denominator (in meters) to convert.
   * @param aGeoReference     The geoReference to use with the conversion.
   * @return A precision value in model units associated with the given scale denominator.
   */
  public static double convertScaleDenominatorToPrecision(int aScaleDenominator, ILcdGeoReference aGeoReference) {
    // PIXELS_PER_METER / denominator is the screen pixels per ground meter; e.g. 3571.43 / 100000
    // = 0.0357.
    double modelUnitsPerScreenMeter = PIXELS_PER_METER / aScaleDenominator;
    double modelUnitsPerModelMeter = getModelUnitsPerModelMeter(aGeoReference);
    // Metric precision is the ground meters per pixel, scaled into model units; 100000 gives 28 m
    // per pixel in a metric reference.
    return modelUnitsPerModelMeter / modelUnitsPerScreenMeter;
  }

  /**
   * <p>Converts a precision value into a scale denominator.</p>
   *
   * <p>Note: the change of measurement from model unit to meter introduces
   * small rounding errors.</p>
   *
   * @param aPrecision The geoReference-dependent precision to convert.
   * @param aGeoReference The geoReference to use with the conversion.
   * @return The scale denominator value corresponding to a given precision.
   */
  public static int convertPrecisionToScaleDenominator(double aPrecision, ILcdGeoReference aGeoReference) {
    // Precision times pixels per meter; dividing the unit factor by it yields the scale, which is
    // then inverted.
    double modelUnitsPerScreenMeter = PIXELS_PER_METER * aPrecision;
    double modelUnitsPerModelMeter = getModelUnitsPerModelMeter(aGeoReference);
    return toScaleDenominator(modelUnitsPerModelMeter / modelUnitsPerScreenMeter);
  }

  /**
   * <p>Converts a scale denominator value into a pixel density (without scaling),
   * assuming the map is rendered on the default DPI (dots per inch, see {@link #PIXEL_SIZE_IN_METERS}).</p>
   *
   * @param aScaleDenominator The geoReference-independent scale denominator (in meters) to convert.
   * @param aGeoReference     The geoReference to use with the conversion.
   * @return A pixel density value in screen pixels per world unit squared associated with the given scale denominator.
   */
  public static double convertScaleDenominatorToPixelDensity(double aScaleDenominator,
                                                             ILcdGeoReference aGeoReference) {
    return convertScaleDenominatorToPixelDensity(aScaleDenominator, aGeoReference, -1);
  }

  /**
   * <p>Converts a scale denominator value into a pixel density (without scaling),
   * assuming the map is rendered on the specified DPI (dots per inch).</p>
   *
   * @param aScaleDenominator The geoReference-independent scale denominator (in meters) to convert.
   * @param aGeoReference     The geoReference to use with the conversion.
   * @param aDPI              The DPI to use.
   * @return A pixel density value in screen pixels per world unit squared associated with the given scale denominator.
   */
  public static double convertScaleDenominatorToPixelDensity(double aScaleDenominator,
                                                             ILcdGeoReference aGeoReference,
                                                             int aDPI) {
    // -1 selects the default 0.28 mm pixel; otherwise dots per inch are converted to dots per
    // meter, e.g. 96 DPI gives about 3779.5.
    double lPixelsPerMeter = (aDPI == -1 ? PIXELS_PER_METER : (aDPI * 100 / 2.54));
    double pixelsPerModelMeter = lPixelsPerMeter / aScaleDenominator;
    double modelUnitsPerModelMeter = TLinScaleUtil.getModelUnitsPerModelMeter(aGeoReference);
    // Squared because pixel density is per square unit.
    double lRes = pixelsPerModelMeter / modelUnitsPerModelMeter;
    return lRes * lRes;
  }

  /**
   * <p>Converts a scale denominator value into a resolution, assuming the map is rendered on the default
   * DPI (dots per inch, see {@link #PIXEL_SIZE_IN_METERS}).</p>
   *
   * @param aScaleDenominator The geoReference-independent scale denominator (in meters) to convert.
   * @param aModelReference     The geoReference to use with the conversion.
   * @return A resolution value in world units per screen pixel associated with the given scale denominator.
   */
  public static TLfnResolution convertScaleDenominatorToResolution(double aScaleDenominator,
                                                                   ILcdGeoReference aModelReference) {
    return convertScaleDenominatorToResolution(aScaleDenominator, aModelReference, -1);
  }

  /**
   * <p>Converts a scale denominator value into a resolution, assuming the map is rendered on the specified DPI (dots per inch).</p>
   *
   * <p>The same value is used for the horizontal and the vertical resolution.</p>
   *
   * @param aScaleDenominator The geoReference-independent scale denominator (in meters) to convert.
   * @param aModelReference     The geoReference to use with the conversion.
   * @param aDPI              the DPI to use.
   * @return A resolution value in world units per screen pixel associated with the given scale denominator.
   */
  public static TLfnResolution convertScaleDenominatorToResolution(double aScaleDenominator,
                                                                   ILcdGeoReference aModelReference, int aDPI) {
    double lPixelsPerMeter = (aDPI == -1 ? PIXELS_PER_METER : (aDPI * 100 / 2.54));
    double pixelsPerModelMeter = lPixelsPerMeter / aScaleDenominator;
    double modelUnitsPerModelMeter = TLinScaleUtil.getModelUnitsPerModelMeter(aModelReference);
    // The same value serves both axes; the result is model units per pixel, the inverse of pixels
    // per model unit.
    double res = modelUnitsPerModelMeter / pixelsPerModelMeter;
    return new TLfnResolution(res, res);
  }

  /**
   * <p>Converts a pixel density value in square screen pixels for a square meter
   * on a certain reference to a scale denominator.</p>
   *
   * @param aPixelDensity The pixel density in square screen pixels for a square metric meter to convert.
   * @param aModelReference The geoReference to use with the conversion.
   * @return Returns the scale denominator value (in meters) corresponding to a given pixel density on a given reference.
   */
  public static int convertPixelDensityToScaleDenominator(double aPixelDensity,
                                                          ILcdGeoReference aModelReference) {
    // The density is per square unit, so its square root is the linear pixels per model unit.
    double screenPixelsPerModelUnit = Math.sqrt(aPixelDensity);
    return scaleDenominatorFromPixelsPerUnit(screenPixelsPerModelUnit, aModelReference);
  }

  /**
   * <p>Converts a list containing minimum and maximum resolution to a maximum scale denominator (every resolution below this scale denominator is not allowed),
   * assuming the map is rendered at the default DPI (dots per inch, see {@link #PIXEL_SIZE_IN_METERS}).</p>
   *
   * @param aResolutions The list containing minimum and maximum resolution.
   * @param aModelReference The geoReference to use with the conversion.
   * @return the maximum scale denominator as defined part of data asset.
   */
  public static int convertResolutionsToMaxScaleDenominator(List<TLfnResolution> aResolutions, ILcdGeoReference aModelReference) {
    // Only the highest resolution in the list decides the result.
    TLfnResolution lMaxResolution = TLinResolutionUtil.findHighestResolution(aResolutions);
    return convertResolutionToScaleDenominator(lMaxResolution, aModelReference);
  }

  /**
   * Converts resolution as contained in a layer to a maximum scale denominator (every resolution below this scale denominator is not allowed),
   * assuming the map is rendered at the default DPI (dots per inch, see {@link #PIXEL_SIZE_IN_METERS}).</p>
   * @param aResolution The resolution as defined in a layer.
   * @param aModelReference The geoReference to use with the conversion.
   * @return the maximum scale denominator as defined part of data asset.
   */
  public static int convertResolutionToScaleDenominator(TLfnResolution aResolution, ILcdGeoReference aModelReference) {
    double lDensity = TLinResolutionUtil.resolutionToPixelDensity(aResolution);
    double screenPixelsPerModelUnit = Math.sqrt(lDensity);
    return scaleDenominatorFromPixelsPerUnit(screenPixelsPerModelUnit, aModelReference);
  }

  private static int scaleDenominatorFromPixelsPerUnit(double aScreenPixelsPerModelUnit, ILcdGeoReference aModelReference) {
    double screenPixelsPerModelMeter = aScreenPixelsPerModelUnit * getModelUnitsPerModelMeter(aModelReference);
    // Dividing the default pixels per meter by the pixels per ground meter gives the denominator;
    // e.g. 0.0357 pixels per meter gives about 100000.
    double scaleDenominator = PIXELS_PER_METER / screenPixelsPerModelMeter;
    return clampToIntScaleDenominator(scaleDenominator);
  }

  /**
   * <p>Returns how many model units there are in one model meter on the given reference.</p>
   *
   * @param aGeoReference The reference to use.
   * @return The number of model units per metric meter on the reference.
   */
  public static double getModelUnitsPerModelMeter(ILcdGeoReference aGeoReference) {
    // Metric references without a grid unit keep a factor of 1.
    double modelUnitsPerModelMeter = 1.0;
    if (TLinReferenceUtil.isGeodeticReference(aGeoReference)) {
      // Degrees per meter along the equator
      modelUnitsPerModelMeter = 8.983152841195214e-06;
    } else if (aGeoReference instanceof ILcdGridReference) {
      ILcdGridReference lGridReference = (ILcdGridReference) aGeoReference;
      // The unit of measure is meters per grid unit, so its inverse gives the units per meter.
      modelUnitsPerModelMeter /= lGridReference.getUnitOfMeasure();
    }
    return modelUnitsPerModelMeter;
  }

  /**
   * Returns the scale denominator for the given level.
   *
   * @param aMetadata  The metadata containing the scale denominators.
   * @param aLevel     The level for which we need the scale denominator {@code 0 <= aLevel <= maxLevel}.
   * @return The scale denominator for the given level.
   */
  public static int getScaleDenominator(TLfnVectorCoverageMetadata aMetadata, int aLevel) {
    List<Integer> lScaleDenominators = aMetadata.getScaleDenominators();
    // With SLD styling the metadata scale denominators are ignored and the tile-based values are
    // used.
    if (lScaleDenominators.isEmpty() || TLinSLDFeatureTypeStyleUtil.shouldUseSLD(aMetadata)) {
      //No scale denominators or SLD is present
      return getOptimalScaleDenominator(aMetadata.getBoundingBox(),
                                        aMetadata.getGeoReference(),
                                        aMetadata.getLevel0RowCount(), aMetadata.getLevel0ColumnCount(),
                                        aLevel);
    } else {
      //Roughly correspond to the scale denominator of the optimal solution at levels max and 0
      double lDefaultScaleDenominatorAtLevelZero = getOptimalScaleDenominator(aMetadata.getBoundingBox(),
                                                                              aMetadata.getGeoReference(),
                                                                              aMetadata.getLevel0RowCount(), aMetadata.getLevel0ColumnCount(),
                                                                              0);
      double lDefaultScaleDenominatorAtLevelMax = getOptimalScaleDenominator(aMetadata.getBoundingBox(),
                                                                             aMetadata.getGeoReference(),
                                                                             aMetadata.getLevel0RowCount(), aMetadata.getLevel0ColumnCount(),
                                                                             aMetadata.getMaxLevel());
      double lValueAtLevelMax = lDefaultScaleDenominatorAtLevelMax;
      //what is the minimum scale denominator present in the metadata ?
      for (int sd : aMetadata.getScaleDenominators()) {
        // The smallest listed value replaces the level-max default only if it is finer.
        if (sd < lValueAtLevelMax) {
          lValueAtLevelMax = sd;
        }
      }

      // Interpolates geometrically between level 0 and level max: each level divides the
      // denominator by the same factor. E.g. 1000000 at level 0, 1000 at level 3 gives a factor of
      // 10, so level 1 is 100000.
      double lScaleRatio = lDefaultScaleDenominatorAtLevelZero / lValueAtLevelMax;
      // A max level of 0 makes the exponent 1/0, so the result then depends on floating-point
      // infinity rules.
      double lMaxLevel = (double) aMetadata.getMaxLevel();

      double lScaleFactor = Math.pow(lScaleRatio, 1 / lMaxLevel);
      double lNewScaleDenominator = lValueAtLevelMax * Math.pow(lScaleFactor, lMaxLevel - aLevel);
      return clampToIntScaleDenominator(lNewScaleDenominator);
    }
  }

  /**
   * The optimal scale denominators (in model meters) at all levels up to and including (!) the given max level. For this scale the amount of pixels
   * per tile is roughly {@link #PIXELS_PER_TILE}. The optimal precision can be computed easily based on
   * scale denominator, by using the utility method {@link #convertScaleDenominatorToPrecision(int, com.luciad.reference.ILcdGeoReference)}.
   *
   * @param aBounds          The total bounds to consider.
   * @param aGeoReference    The geoReference in which the bounds are expressed.
   * @param aLevel0RowCount  The row count at level 0.
   * @param aLevel0ColumnCount The column count at level 0.
   * @param aMaxLevel        The maximal level up to which we want to have the scale denominators
   * @return The optimal scale denominator at <b>all</b> levels up to and including the given maxLevel.
   */
  public static ILcdIntList getOptimalScaleDenominators(ILcdBounds aBounds,
                                                        ILcdGeoReference aGeoReference,
                                                        long aLevel0RowCount, long aLevel0ColumnCount,
                                                        int aMaxLevel) {
    // Holds aMaxLevel + 1 entries because level 0 and aMaxLevel are both included.
    ILcdIntList lScaleDenominators = new TLcdIntArrayList(aMaxLevel + 1);
    for (int level = 0; level <= aMaxLevel; level++) {
      lScaleDenominators.addInt(getOptimalScaleDenominator(aBounds, aGeoReference, aLevel0RowCount, aLevel0ColumnCount, level));
    }
    return lScaleDenominators;
  }

  /**
   * <p>The precisions for all levels between level 0 and the maximum
   * level of the given coverage metadata. The precisions are expressed in the
   * model units of the coverage metadata.</p>
   *
   * @param aCoverageMetadata     A coverage metadata instance.
   * @return An array with all levels' precisions for the given coverage metadata.
   * @see #getScaleDenominator(TLfnVectorCoverageMetadata, int)
   */
  public static double[] getPrecisionsPerLevel(TLfnVectorCoverageMetadata aCoverageMetadata) {
    double[] lResult = new double[aCoverageMetadata.getMaxLevel() + 1];
    for (int level = 0; level < lResult.length; level++) {
      int scaleDenominator = getScaleDenominator(aCoverageMetadata, level);
      lResult[level] = convertScaleDenominatorToPrecision(scaleDenominator, aCoverageMetadata.getGeoReference());
    }
    return lResult;
  }

  /**
   * Returns the precisions as specified in the metadata (no computation/transformation applied as in {@link #getPrecisionsPerLevel})
   *
   * @param aCoverageMetadata  A coverage metadata instance.
   * @return The precisions or null if the number of precisions present is less than the maxlevels.
   */
  public static double[] getPrecisionsPerLevelExact(TLfnVectorCoverageMetadata aCoverageMetadata) {
    if (aCoverageMetadata.getScaleDenominators() == null) {
      return null;
    } else if (aCoverageMetadata.getScaleDenominators().size() < aCoverageMetadata.getMaxLevel() + 1) {
      return null;
    }

    double[] lResult = new double[aCoverageMetadata.getMaxLevel() + 1];
    for (int level = 0; level < lResult.length; level++) {
      lResult[level] = convertScaleDenominatorToPrecision(aCoverageMetadata.getScaleDenominators().get(level), aCoverageMetadata.getGeoReference());
    }
    return lResult;
  }

  /**
   * Given a 3D context, return the precisions along X and Y axis
   * @param aContext The view context.
   * @param aModelReference The reference in which the precisions are expressed.
   * @return First precision element is the precision along X , second element the precision along Y.
   */
  static public double[] get3DPrecision(TLspContext aContext, ILcdGeoReference aModelReference){
    // The cast assumes the 3D world reference of the context is geocentric; any other type throws
    // ClassCastException.
    TLcdGeocentricReference lGeocentricReference = (TLcdGeocentricReference) aContext.getXYZWorldReference();
    ALspViewXYZWorldTransformation transfo = aContext.getViewXYZWorldTransformation();
    double scaleX = transfo.getScaleX();
    double scaleY = transfo.getScaleY();
    return new double[]{precisionFromViewScale(scaleX, lGeocentricReference, aModelReference),
                                  precisionFromViewScale(scaleY, lGeocentricReference, aModelReference)};

  }

  private static double precisionFromViewScale(double aScale, TLcdGeocentricReference aXYWorldReference, ILcdGeoReference aModelReference) {
    double metersPerDisplay3DUnits = aXYWorldReference.getUnitOfMeasure();
    double pixelsPerDisplay3DUnits = aScale / metersPerDisplay3DUnits;
    // Truncated to int, so very small scales can exceed the range and wrap.
    int scaleDenominator = (int) (PIXELS_PER_METER / pixelsPerDisplay3DUnits);
    return convertScaleDenominatorToPrecision(scaleDenominator, aModelReference);
  }
}
