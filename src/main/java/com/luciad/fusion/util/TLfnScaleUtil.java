/*
 * Public static entry point for scale computations. Every method passes its arguments unchanged to
 * an internal helper, TLinScaleUtil or TLinScaleCalculator, and returns that helper's result, so
 * ranges and failure behaviour are those of the helpers.
 */
package com.luciad.fusion.util;

import com.luciad.fusion.tilestore.metadata.TLfnVectorAssetMetadata;
import com.luciad.internal.fusion.util.TLinScaleCalculator;
import com.luciad.internal.fusion.util.TLinScaleUtil;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdStatusListener;

import java.util.List;

/**
 * Computations related to scale, such as pixel densities, scale denominators and levels.
 */
public final class TLfnScaleUtil {

  /**
   * Denotes that a scale denominator cannot be determined.
   */
  public static final int UNKNOWN_SCALE_DENOMINATOR = -1;

  /**
   * Private so the class is never instantiated and serves only as a holder of static methods.
   */
  private TLfnScaleUtil() {
  }

  public static int convertPixelDensityToScaleDenominator(double aPixelDensity, ILcdGeoReference aGeoReference) {
    return TLinScaleUtil.convertPixelDensityToScaleDenominator(aPixelDensity, aGeoReference);
  }

  /**
   * The bounds, geo reference, level-0 row and column counts and the metadata of all vector assets
   * are all handed to the helper in one call.
   */
  public static int getMaxLevel(ILcdBounds aBounds, ILcdGeoReference aGeoReference, long aLevel0Rows, long aLevel0Columns, List<TLfnVectorAssetMetadata> aAllAssetMetadata){
    return TLinScaleUtil.getMaxLevel(aBounds, aGeoReference, aLevel0Rows, aLevel0Columns, aAllAssetMetadata);
  }

  public static int getOptimalScaleDenominator(ILcdBounds aBounds, ILcdGeoReference aGeoReference, long aLevel0Rows, long aLevel0Columns, int aLevel){
    return TLinScaleUtil.getOptimalScaleDenominator(aBounds, aGeoReference, aLevel0Rows, aLevel0Columns, aLevel);
  }

  /**
   * Unlike the other methods, this one delegates to the scale calculator rather than
   * TLinScaleUtil, and it passes on the status listener supplied by the caller.
   */
  public static int computeScaleDenominator(ILcdModel aModel, ILcdStatusListener aStatusListener) {
    return TLinScaleCalculator.calculateScaleDenominator(aModel, aStatusListener);
  }

}
