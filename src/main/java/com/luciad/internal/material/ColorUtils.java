package com.luciad.internal.material;

import java.awt.Color;
import java.awt.color.ColorSpace;

public class ColorUtils {

  private ColorUtils() {
    throw new UnsupportedOperationException("Utility class, not to be instantiated");
  }

  /**
   * Converts linear RGBA values to a {@link Color} object.
   *
   * @param aRgba an array with 4 double values representing the red, green, blue, and alpha components in [0, 1]
   * @return a {@link Color} object.
   */
  public static Color toColor(double[] aRgba) {
    if (aRgba == null) {
      return null;
    }
    float[] srgbRgb = new float[3];
    for (int i = 0; i < 3; i++) {
      // Only RGB is gamma-encoded, because alpha is linear in both spaces. aRgba must hold at
      // least 4 entries.
      srgbRgb[i] = (float) linearToSrgb(aRgba[i]);
    }
    return new Color(srgbRgb[0], srgbRgb[1], srgbRgb[2], (float) aRgba[3]);
  }

  /**
   * Converts a {@link Color} object to an array of 4 double values representing the linear RGBA values.
   *
   * @param aColor a {@link Color} object.
   * @return an array of 4 double values representing the red, green, blue, and alpha components in [0, 1].
   */
  public static double[] toLinearRgba(Color aColor) {
    if (aColor == null) {
      return null;
    }

    // Colours already in linear RGB are passed through.
    if (aColor.getColorSpace().equals(ColorSpace.getInstance(ColorSpace.CS_LINEAR_RGB))) {
      float[] components = aColor.getComponents(null);
      return new double[]{
        components[0],
        components[1],
        components[2],
        components[3]
      };
    } else {
      float[] srgbRgb = aColor.getRGBColorComponents(null);
      double[] linearRgba = new double[4];

      for (int i = 0; i < 3; i++) {
        linearRgba[i] = srgbToLinear(srgbRgb[i]);
      }
      linearRgba[3] = aColor.getAlpha() / 255.0;
      return linearRgba;
    }
  }

  private static double srgbToLinear(double aSrgbValue) {
    // The standard sRGB decode is linear below 0.04045 and a 2.4 power curve above it.
    return aSrgbValue < 0.04045 ? aSrgbValue / 12.92 : Math.pow((aSrgbValue + 0.055) / 1.055, 2.4);
  }

  private static double linearToSrgb(double aLinearValue) {
    // This is the inverse of srgbToLinear, with the linear part used below 0.0031308.
    return aLinearValue < 0.0031308 ? aLinearValue * 12.92 : 1.055 * Math.pow(aLinearValue, 1 / 2.4) - 0.055;
  }

  /**
   * Converts a {@link Color} object to an array of 4 double values representing the RGBA values in sRGB space.
   *
   * @param aColor a {@link Color} object.
   * @return an array of 4 double values representing the red, green, blue, and alpha components in [0, 1].
   */
  public static double[] toRgbaArray(Color aColor) {
    if (aColor == null) {
      return null;
    }
    float[] srgbRgb = aColor.getRGBColorComponents(null);
    // Despite the name, these values stay in sRGB and no linearisation is applied.
    double[] linearRgba = new double[4];

    for (int i = 0; i < 3; i++) {
      linearRgba[i] = srgbRgb[i];
    }

    linearRgba[3] = aColor.getAlpha() / 255.0;
    return linearRgba;
  }

  /**
   * Returns a {@link Color} object from an array of rgba values in [0, 1].
   * Color conversion is not performed.
   *
   * @param aRgba an array of 4 double values representing the red, green, blue, and alpha components in [0, 1].
   * @return a {@link Color} object.
   */
  public static Color toColorUnconverted(double[] aRgba) {
    if (aRgba == null) {
      return null;
    }
    float[] rgb = new float[3];
    for (int i = 0; i < 3; i++) {
      rgb[i] = (float) aRgba[i];
    }
    return new Color(rgb[0], rgb[1], rgb[2], (float) aRgba[3]);
  }
}
