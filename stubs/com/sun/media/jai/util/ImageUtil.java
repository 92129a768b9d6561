/*
 * Stand-in for the Java Advanced Imaging utilities (com.sun.media.jai.util, not served by Maven
 * Central).
 */
package com.sun.media.jai.util;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;
import java.util.Map;
import javax.media.jai.PlanarImage;

/**
 * Finds color models, and rounds float samples to the nearest value of an integer data type, clamped to its range.
 */
public final class ImageUtil {

  private ImageUtil() {
  }

  public static byte clampRoundByte(float aValue) {
    return (byte) (aValue > 255f ? 255 : aValue >= 0f ? (int) (aValue + 0.5f) : 0);
  }

  public static short clampRoundUShort(float aValue) {
    return (short) (aValue > 65535f ? 65535 : aValue >= 0f ? (int) (aValue + 0.5f) : 0);
  }

  public static short clampRoundShort(float aValue) {
    return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(aValue)));
  }

  public static int clampRoundInt(float aValue) {
    return Math.round(aValue);
  }

  /**
   * A component color model for the sample model (1 to 4 bands), or null if none fits.
   */
  public static ColorModel getCompatibleColorModel(SampleModel aSampleModel, Map aConfiguration) {
    // The configuration map is ignored here, whereas JAI reads it for whether and how a default
    // color model is made.
    return PlanarImage.createColorModel(aSampleModel);
  }
}
