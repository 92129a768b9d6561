package com.luciad.internal.format.s52;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * A utility class to create strokes defined by a dash pattern.
 */
public class DashStrokes {

  public static final int DASH_STYLE_COUNT = 8;
  public static final int STYLE_SOLID = 0;
  public static final int STYLE_DASH_SHORT = 1;
  public static final int STYLE_DASH_LONG = 2;
  public static final int STYLE_DASH_LONGER = 3;
  public static final int STYLE_DASH_DOT = 4;
  public static final int STYLE_DASH_MIXED = 5;
  public static final int STYLE_DASH_DOUBLE = 6;
  public static final int STYLE_DASH_TRIPLE = 7;

  private static final int WIDTH_INDEX_ZERO = 0;
  private static final int WIDTH_INDEX_ONE = 1;
  private static final float MIN_WIDTH = 1;
  /**
   * Filled by initStrokeTable. This works because this field is declared, and so initialised,
   * before PRECOMPUTED_STROKES.
   */
  private static final float[][] DASH_PATTERNS = new float[DASH_STYLE_COUNT][];
  private static final double WIDTH_FACTOR = 0.3;
  private static final int LINE_WIDTH_INDEX = 2;
  private static final float UNIT_WIDTH = 1f;
  private static final float BASE_SCALE = 3;

  /**
   * Rows are indexed by whole pen width 0..2 and columns by STYLE_ index.
   */
  private static final Stroke[][] PRECOMPUTED_STROKES = initStrokeTable();

  /**
   * Creates a dashed stroke with the given integer width and dash pattern.
   */
  public static Stroke createStroke(int aWidth, float[] aDashStyle, double aScaleFactor) {
    return createDashedStroke((float) aWidth, aDashStyle, aScaleFactor);
  }

  /**
   * Creates a dashed stroke with a given width and dash pattern.
   *
   * @param aWidth       The width in pen widths (will be scaled for resolution).
   * @param aDashStyle   The dash pattern, or null for a solid stroke.
   * @param aScaleFactor The inverse of the compilation scale, world scale, or resolution,
   *                     depending on the terminology used on this level of abstraction.
   * @return A dashed stroke with the given dash pattern.
   */
  public static Stroke createDashedStroke(float aWidth, float[] aDashStyle, double aScaleFactor) {
    return new BasicStroke(scaleWidth(aWidth, aScaleFactor),
                           BasicStroke.CAP_BUTT,
                           BasicStroke.JOIN_ROUND,
                           1.0f,
                           scaleDashes(aDashStyle, aScaleFactor),
                           0.0f);
  }

  /**
   * Same as {@link #createStyledStroke(float, int, double)}, with an integer width.
   */
  public static Stroke createStyledStrokeFromIndex(int aWidth, int aDashStyleIndex, double aScaleFactor) {
    return createStyledStroke((float) aWidth, aDashStyleIndex, aScaleFactor);
  }

  public static Stroke createSolidStroke(float aWidth, double aScaleFactor) {
    return new BasicStroke(scaleWidth(aWidth, aScaleFactor));
  }

  /**
   * Creates a custom dashed stroke with a given width, a predefined pattern will be used
   * based on the style value.
   *
   * @param aWidth          The width in pen widths (will be scaled for resolution).
   * @param aDashStyleIndex The style index, one of the STYLE_ constants.
   * @param aScaleFactor    The inverse of the compilation scale, world scale, or resolution,
   *                        depending on the terminology used on this level of abstraction.
   * @return A custom dashed stroke with a predefined dash pattern.
   */
  public static Stroke createStyledStroke(float aWidth, int aDashStyleIndex, double aScaleFactor) {
    // Indices outside 0..DASH_STYLE_COUNT-1 are rejected before any table access.
    if (aDashStyleIndex < 0 || aDashStyleIndex >= DASH_STYLE_COUNT) {
      throw new IllegalArgumentException("Non-defined DashStyleIndex");
    } else {
      int width_index = -1;
      float wi = scaleWidth(aWidth, aScaleFactor) / UNIT_WIDTH;
      // An index is only used when wi is a whole number to one decimal. For example, 2.0 gives
      // index 2, while 1.5 compares 15 with 20 and gets no index.
      if ((Math.round(wi * 10)) == (Math.round(wi)* 10)) {
        width_index = Math.round(wi);
      }
      // The shared strokes are only valid at BASE_SCALE, because only there are the dash patterns
      // used unscaled. The width bound keeps the index within the three table rows.
      if (scaleWidth(aWidth, aScaleFactor) <= 2 && width_index > -1 && aScaleFactor == BASE_SCALE) {
        return PRECOMPUTED_STROKES[width_index][aDashStyleIndex];
      } else {
        return createDashedStroke(aWidth, DASH_PATTERNS[aDashStyleIndex], aScaleFactor);
      }
    }
  }


  public static float scaleWidth(float aWidth, double aScaleFactor) {
    // For example, width 2 at scale 3 gives rint(1.8) = 2, and width 1 at scale 1 gives rint(0.3)
    // = 0, which is raised to 1.
    float roundedWidth = (float)Math.rint(aWidth * aScaleFactor*WIDTH_FACTOR);
    return Math.max(MIN_WIDTH,roundedWidth);
  }

  private static float[] scaleDashes(float[] aDash, double aScaleFactor) {
    if (aDash == null) {
      return null;
    } else if (aScaleFactor == BASE_SCALE) {
      // At BASE_SCALE the shared pattern array is passed on as it is, not copied.
      return aDash;
    } else {
      float[] scaled = new float[aDash.length];
      for (int i = 0; i < aDash.length; i++) {
        // Dash lengths go through scaleWidth as well, so none can drop below 1. For example, 4 at
        // scale 1 becomes rint(1.2) = 1.
        scaled[i] = scaleWidth(aDash[i], aScaleFactor);
      }
      return scaled;
    }
  }

  private static Stroke[][] initStrokeTable() {
    // A null pattern makes BasicStroke draw a solid line.
    DASH_PATTERNS[STYLE_SOLID] = null;
    DASH_PATTERNS[STYLE_DASH_SHORT] = new float[]{4, 4};
    DASH_PATTERNS[STYLE_DASH_LONG] = new float[]{8, 4};
    DASH_PATTERNS[STYLE_DASH_LONGER] = new float[]{12, 4};
    DASH_PATTERNS[STYLE_DASH_DOT] = new float[]{4, 4, 8, 4};
    DASH_PATTERNS[STYLE_DASH_MIXED] = new float[]{6, 4};
    DASH_PATTERNS[STYLE_DASH_DOUBLE] = new float[]{8, 4, 4, 4, 4, 4};
    DASH_PATTERNS[STYLE_DASH_TRIPLE] = new float[]{12, 4, 6, 4};

    int nr = 3;
    Stroke[][] strokes = new Stroke[nr][];
    for (int index = 0; index < strokes.length; index++) {
      float width = index * UNIT_WIDTH;
      strokes[index] = new Stroke[DASH_STYLE_COUNT];
      for (int j = 0; j < DASH_STYLE_COUNT; j++) {
        // The pen width 0 is simulated by setting it to a very small number
        if (width ==0){
          width = (float) 0.1;
        }
        strokes[index][j] = new BasicStroke(width,
                                            BasicStroke.CAP_BUTT,
                                            BasicStroke.JOIN_ROUND,
                                            1.0f,
                                            DASH_PATTERNS[j],
                                            0.0f);
      }
    }
    return strokes;

  }
}
