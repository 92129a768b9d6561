/*
 * Chooses a tile level of a vector coverage from a precision or a scale denominator. Precisions on
 * X and Y are merged by squaring the mean of their square roots. The getLevel overloads then step
 * from level 0 toward finer levels while the value stays below a fraction of that level's
 * precision or scale. The view-based overload gets its precision by running an interaction query
 * over the whole view on a stub model that records the precision the query passes in and returns
 * no objects.
 */
package com.luciad.internal.fusion.client;

import com.luciad.fusion.tilestore.metadata.TLfnVectorCoverageMetadata;
import com.luciad.internal.fusion.util.TLinScaleUtil;
import com.luciad.internal.view.gxy.TLinGXYLayerUtil;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdVectorModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.view.TLcdModelQueryConfiguration;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYContext;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Rectangle;

public class TLinTiledVectorDataModelUtil {

  private TLinTiledVectorDataModelUtil() {
  }

  public static int getScaleDenominator(double aPrecisionX, double aPrecisionY, ILcdGeoReference aGeoReference) {
    double precision = combinePrecisions(aPrecisionX, aPrecisionY);
    return TLinScaleUtil.convertPrecisionToScaleDenominator(precision, aGeoReference);
  }

  /**
   * Mean of the square roots, squared: for X 1 and Y 4 this gives ((1 + 2) / 2)^2 = 2.25, slightly
   * below the arithmetic mean 2.5.
   */
  private static double combinePrecisions(double aPrecisionX, double aPrecisionY) {
    double precisionSqrt = (Math.sqrt(aPrecisionX) + Math.sqrt(aPrecisionY)) / 2.0;
    return precisionSqrt * precisionSqrt;
  }

  /**
   * Returns the level appropriate to represent the
   * model for the given precision.
   *
   * @param aPrecisionX the precision on the X or longitude axis
   * @param aPrecisionY the precision on the Y or latitude axis
   * @param aPrecisionPerLevel the precision of each level
   * @param aUseExactScales whether to compare against the exact level precisions instead of a reduced threshold
   *
   * @return the appropriate level, from 0 to the last index of {@code aPrecisionPerLevel}.
   */
  public static int getLevel(double aPrecisionX, double aPrecisionY, double[] aPrecisionPerLevel, boolean aUseExactScales) {
    final double precision = combinePrecisions(aPrecisionX, aPrecisionY);
    int level = 0;
    // The loop stops at the last index, so a precision finer than every level still returns that
    // index, and an empty array returns 0.
    for (int n = aPrecisionPerLevel.length - 1; level < n; level++) {
      // With precisions [100, 50, 25] and factor 0.55: precision 20 passes 55 and 27.5 and ends at
      // level 2; precision 30 fails 30 < 27.5 and returns level 1.
      if (!(precision < (aUseExactScales ? 1 : 0.55) * aPrecisionPerLevel[level])) {
        break;
      }
    }
    return level;
  }

  public static int getLevel(int aScaleDenominator, TLfnVectorCoverageMetadata aCoverageMetadata) {
    int level = 0;
    // The level is capped at the coverage's max level and always uses the reduced 0.55 threshold,
    // with the scale denominator of each level from TLinScaleUtil.
    for (int n = aCoverageMetadata.getMaxLevel(); level < n; level++) {
      if (!(aScaleDenominator < 0.55 * TLinScaleUtil.getScaleDenominator(aCoverageMetadata, level))) {
        break;
      }
    }
    return level;
  }

  public static int getLevel(final TLfnVectorCoverageMetadata aCoverageMetadata, final ILcdGXYView aView) {
    //try to get the scale we need to use
    PrecisionCapturingModel model = new PrecisionCapturingModel(aCoverageMetadata.getGeoReference(), aCoverageMetadata.getBounds());
    TLinGXYLayerUtil.applyOnInteractFromOverlaps(
        null,
        new Rectangle(0, 0, aView.getWidth(), aView.getHeight()),
        new TLcdGXYContext(aView, new TLcdGXYLayer(model, "")),
        true, model, 1.0,
        0.0, null,
        TLcdModelQueryConfiguration.newBuilder().nonDefinedScales(null).build()
    );

    // The exact-scales flag is false, so the 0.55 threshold is used here.
    return getLevel(model.getPrecisionX(), model.getPrecisionY(), TLinScaleUtil.getPrecisionsPerLevel(aCoverageMetadata), false);
  }

  /**
   * Query target whose bounds-interaction methods only record the precision they receive and
   * report no objects.
   */
  private static class PrecisionCapturingModel extends TLcdVectorModel implements ILcd2DBoundsIndexedModel {

    private final ILcdBounds fBounds;
    private double fPrecisionX;
    private double fPrecisionY;

    public PrecisionCapturingModel(ILcdGeoReference aGeoReference, ILcdBounds aBounds) {
      super((ILcdModelReference) aGeoReference, new TLcdModelDescriptor());
      fBounds = aBounds;
    }

    public double getPrecisionX() {
      return fPrecisionX;
    }

    public double getPrecisionY() {
      return fPrecisionY;
    }

    @Override
    public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
      // The shorter overload forwards with no minimum size and points included, so both entry
      // points record the precision the same way.
      return applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, 0.0, 0.0, true);
    }

    @Override
    public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
      // Each call overwrites the stored values, so the precision of the last query call is the one
      // read back.
      fPrecisionX = aPrecisionX;
      fPrecisionY = aPrecisionY;

      return 0;
    }

    @Override
    public ILcdBounds getBounds() {
      return fBounds;
    }
  }
}
