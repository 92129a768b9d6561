package com.luciad.internal.view.layerstyle;

import com.luciad.view.lightspeed.layer.style.TLspLayerStyle;

/**
 * Helper class for basic tests on layer style properties
 */
public final class StyleChecks {
  /**
   * Built once and shared; isDefaultStyle compares against it with equals.
   */
  private static final TLspLayerStyle defaultStyle = TLspLayerStyle.newBuilder().build();

  private StyleChecks() {
  }

  /**
   * Exact comparison, so an opacity such as 0.999 already counts as translucent.
   */
  public static boolean isTranslucent(TLspLayerStyle style) {
    return style.getOpacity() != 1;
  }

  public static boolean isIdentity(TLspLayerStyle style) {
    return !isTranslucent(style) &&
           (style.getColorLookupTable() == null) &&
           (null == style.getColorMatrix() ||
            hasDefaultLastRow(style.getColorMatrix()));
  }

  /**
   * Reads entries 15 to 19, the alpha row of a row-major 4x5 matrix; 0,0,0,1,0 leaves alpha
   * unchanged. Needs at least 20 entries.
   */
  private static boolean hasDefaultLastRow(float[] colorMatrix) {
    return colorMatrix[15] == 0 &&
           colorMatrix[16] == 0 &&
           colorMatrix[17] == 0 &&
           colorMatrix[18] == 1 &&
           colorMatrix[19] == 0;
  }

  public static boolean needsColorFilter(TLspLayerStyle style) {
    return !isTranslucent(style) && !isIdentity(style);
  }

  public static boolean isDefaultStyle(TLspLayerStyle style) {
    return defaultStyle.equals(style);
  }
}
