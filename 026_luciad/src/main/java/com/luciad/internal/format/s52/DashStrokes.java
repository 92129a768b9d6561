package com.luciad.internal.format.s52;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * By default there are 8 defined stroke dash patterns.
 * They are indexed from 0 to 7, the 0-index is a solid line.
 * Clients can use dash patterns of temselves, these don't have to be indexed.
 */

public class DashStrokes {

  public static final int DASH_STYLE_COUNT = 8;
  public static final int DASH_STYLE_0 = 0;
  public static final int DASH_STYLE_1 = 1;
  public static final int DASH_STYLE_2 = 2;
  public static final int DASH_STYLE_3 = 3;
  public static final int DASH_STYLE_4 = 4;
  public static final int DASH_STYLE_5 = 5;
  public static final int DASH_STYLE_6 = 6;
  public static final int DASH_STYLE_7 = 7;

  private static final int MIN_DASH_INDEX = 0;
  private static final int DASH_BASE_INDEX = 1;

  private static final float MIN_WIDTH = 1;

  /**
   * Index 0 stays null, so style 0 builds a solid BasicStroke.
   */
  private static final float[][] DASH_PATTERNS = new float[DASH_STYLE_COUNT][];


  private static final double WIDTH_SCALE = 0.3;

  private static final int CACHE_SCALE_LIMIT = 2;
  private static final float CACHE_MIN_WIDTH = 1;
  private static final float DEFAULT_SCALE = 3;

  static {
    DASH_PATTERNS[DASH_STYLE_0] = null;
    DASH_PATTERNS[DASH_STYLE_1] = new float[]{ 4, 4 };
    DASH_PATTERNS[DASH_STYLE_2] = new float[]{ 8, 4 };
    DASH_PATTERNS[DASH_STYLE_3] = new float[]{ 12, 4 };
    DASH_PATTERNS[DASH_STYLE_4] = new float[]{ 4, 4, 8, 4 };
    DASH_PATTERNS[DASH_STYLE_5] = new float[]{ 6, 4 };
    DASH_PATTERNS[DASH_STYLE_6] = new float[]{ 8, 4, 4, 4, 4, 4 };
    DASH_PATTERNS[DASH_STYLE_7] = new float[]{ 12, 4, 6, 4 };
  }

  /**
   * The cache is a 3x8 array, indexed by the line width as first index and the index of a defined dash style as second index.
   * The first index is limited to 2 as stroke widths above 2 are not cached. The width is not scaled.
   */
  private static final java.awt.Stroke[][] STROKE_CACHE = buildStrokeCache();

  public static Stroke createScaledStroke(int aLineWidth, float[] aDashPattern, double aScale) {
    return createDashedStroke(aLineWidth, aDashPattern, aScale);
  }

  /**
   * Create a scaled dashed stroke
   */
  public static Stroke createDashedStroke(float aLineWidth, float[] aDashPattern, double aScale) {
    return new BasicStroke(scaleWidth(aLineWidth, aScale),
                           BasicStroke.CAP_BUTT,
                           BasicStroke.JOIN_ROUND,
                           1,
                           scaleDashPattern(aDashPattern, aScale),
                           0);
  }

  public static Stroke createStyledStroke(int aLineWidth, int aDashStyle, double aScale) {
    return createCachedStroke(aLineWidth, aDashStyle, aScale);
  }

  /**
   * Create a scaled solid stroke
   */
  public static Stroke createSolidStroke(float aLineWidth, double aScale) {
    return new BasicStroke(scaleWidth(aLineWidth, aScale));
  }

  /**
   * Create a stroke with the given line width and dash style based on a cached stroke if available.
   *
   * @param aLineWidth  the line width in pixels.
   * @param aDashStyle  the dash style.
   * @param aScale      the scale factor.
   */
  public static Stroke createCachedStroke(float aLineWidth, int aDashStyle, double aScale) {
    // Only the predefined styles 0..7 are accepted; custom patterns go through createDashedStroke.
    if (aDashStyle < 0 || aDashStyle >= DASH_STYLE_COUNT) {
      throw new IllegalArgumentException("Non-defined DashStyleIndex");
    }
    float lScaledLineWidth = scaleWidth(aLineWidth, aScale);

    int lCacheLineWidth = -1;
    // The cache row is the scaled width used as an index. The check accepts only widths whose
    // first decimal is zero: 2.04 maps to row 2, while 1.5 gets no row.
    float lScaleLineWidth = lScaledLineWidth / CACHE_MIN_WIDTH;

    if (Math.round(lScaleLineWidth * 10) == Math.round(lScaleLineWidth) * 10) {
      lCacheLineWidth = Math.round(lScaleLineWidth);
    }
    // Cached strokes are reused only at scale 3 and for scaled widths up to 2. Width 2 at scale 3
    // gives rint(1.8) = 2, so row 2. Because scaleWidth never returns less than 1, row 0 is never
    // returned here.
    if (lScaledLineWidth <= CACHE_SCALE_LIMIT && lCacheLineWidth > -1 && aScale == DEFAULT_SCALE) {
      return STROKE_CACHE[lCacheLineWidth][aDashStyle];
    } else {
      return createDashedStroke(aLineWidth, DASH_PATTERNS[aDashStyle], aScale);
    }
  }

  /**
   * Multiplies width by scale by 0.3 and rounds to the nearest whole pixel, with ties to even,
   * never going below 1. Width 4 at scale 3 gives rint(3.6) = 4.
   */
  public static float scaleWidth(float aLineWidth, double aScale) {
    return Math.max(MIN_WIDTH, (float) Math.rint(aLineWidth * aScale * WIDTH_SCALE));
  }

  /**
   * A null (solid) pattern passes through unchanged. At scale 3 the same array is returned, not a
   * copy. At any other scale each dash length goes through scaleWidth, so it is rounded and at
   * least 1.
   */
  private static float[] scaleDashPattern(float[] aDashPattern, double aScale) {
    if (aDashPattern == null) {
      return null;
    }
    if (aScale == 3) {
      //There is no scaling needed - Default scale of S-52 symbols
      return aDashPattern;
    }
    float[] lScaledPattern = new float[aDashPattern.length];
    for (int i = 0; i < aDashPattern.length; i++) {
      lScaledPattern[i] = scaleWidth(aDashPattern[i], aScale);
    }
    return lScaledPattern;
  }

  /**
   * Rows hold unscaled widths 0, 1 and 2, with width 0 replaced by 0.1. Patterns are left
   * unscaled, which matches scale 3, the only scale at which the cache is read.
   */
  private static Stroke[][] buildStrokeCache() {
    Stroke[][] cache = new java.awt.Stroke[CACHE_SCALE_LIMIT + 1][];
    for (int i = 0; i < cache.length; i++) {
      float lLineWidth = i * CACHE_MIN_WIDTH;
      cache[i] = new java.awt.Stroke[DASH_STYLE_COUNT];
      for (int k = 0; k < DASH_STYLE_COUNT; k++) {
        if (lLineWidth == 0) {
          lLineWidth = 0.1f;
        }
        cache[i][k] = new BasicStroke(lLineWidth,
                                      BasicStroke.CAP_BUTT,
                                      BasicStroke.JOIN_ROUND,
                                      1,
                                      DASH_PATTERNS[k],
                                      0);
      }
    }
    return cache;
  }
}
