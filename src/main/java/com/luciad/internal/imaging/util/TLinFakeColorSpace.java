/*
 * Presents image bands as a ColorSpace so that AWT color models can be built for data with 1 to 15
 * bands. The constructor resolves a value range for every band and derives a linear scale and
 * offset for the first three bands only. toRGB applies value * scale + offset to those bands, and
 * fromRGB inverts it. CIEXYZ conversions go through the shared sRGB instance on top of these two
 * methods.
 */
package com.luciad.internal.imaging.util;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.internal.util.TLinMath;

import java.awt.color.ColorSpace;
import java.util.List;

/**
 * A fake color space that converts band values to RGB and vice versa.
 */
public class TLinFakeColorSpace extends ColorSpace {
  /**
   * Shared sRGB space that toCIEXYZ and fromCIEXYZ use for the step between RGB and XYZ.
   */
  private static final ColorSpace srgbSpace = ColorSpace.getInstance( ColorSpace.CS_sRGB );

  private final List<ALcdBandSemantics> semantics;
  private final float[] minValues;
  private final float[] maxValues;

  private final double[] scales;
  private final double[] offsets;

  public TLinFakeColorSpace(List<ALcdBandSemantics> aSemantics) {
    // The band count picks the color space type before any field is set, so an empty list or more
    // than 15 bands fails here with an IllegalArgumentException.
    super(getColorSpaceType(aSemantics.size()), aSemantics.size());
    semantics = aSemantics;

    int numBands = semantics.size();
    minValues = new float[numBands];
    maxValues = new float[numBands];

    for (int i = 0; i < numBands; i++) {
      ALcdBandSemantics semantics = aSemantics.get(i);

      // Normalized bands use their normalized range; other bands use their declared min and max.
      Number minValue = semantics.isNormalized() ? semantics.getNormalizedRangeMinValue() : semantics.getMinValue();
      Number maxValue = semantics.isNormalized() ? semantics.getNormalizedRangeMaxValue() : semantics.getMaxValue();

      // If the semantics gives no bound, the full range of the band's data type is used instead.
      if (minValue == null) {
        minValue = semantics.getDataType().getMinValue();
      }
      if (maxValue == null) {
        maxValue = semantics.getDataType().getMaxValue();
      }

      minValues[i] = minValue.floatValue();
      maxValues[i] = maxValue.floatValue();
    }

    // Only the first three bands map to red, green and blue, so scales and offsets hold at most
    // three entries.
    int numRGBBands = Math.min(3, numBands);
    scales = new double[numRGBBands];
    offsets = new double[numRGBBands];

    for (int i = 0; i < numRGBBands; i++) {
      float minValue = minValues[i];
      float maxValue = maxValues[i];
      ALcdBandSemantics semantics = aSemantics.get(i);

      // A floating point band whose range reaches the float extremes cannot be scaled
      // meaningfully. Only the local copies are replaced with 0..1, so getMinValue and getMaxValue
      // still report the original range.
      boolean isUnboundedFloatingPointData = TLinImageSemanticsUtil.isFloatingPoint(semantics.getDataType()) &&
          (minValue <= -Float.MAX_VALUE || maxValue >= Float.MAX_VALUE);
      if (isUnboundedFloatingPointData) {
        //Infinity does not have a fixed representation, so we assume that the data is "normalized"
        minValue = 0.0f;
        maxValue = 1.0f;
      }

      scales[i] = TLinMath.getScale(minValue, maxValue, 0.0, 1.0);
      offsets[i] = TLinMath.getOffset(minValue, 0.0, scales[i]);
    }
  }

  /**
   * For example, 3 bands give TYPE_3CLR and 10 bands give TYPE_ACLR.
   */
  private static int getColorSpaceType(int aSize) {
    switch (aSize) {
    case 1: return TYPE_GRAY;
    case 2: return TYPE_2CLR;
    case 3: return TYPE_3CLR;
    case 4: return TYPE_4CLR;
    case 5: return TYPE_5CLR;
    case 6: return TYPE_6CLR;
    case 7: return TYPE_7CLR;
    case 8: return TYPE_8CLR;
    case 9: return TYPE_9CLR;
    case 10: return TYPE_ACLR;
    case 11: return TYPE_BCLR;
    case 12: return TYPE_CCLR;
    case 13: return TYPE_DCLR;
    case 14: return TYPE_ECLR;
    case 15: return TYPE_FCLR;
    default: throw new IllegalArgumentException("Cannot create color space for an image with " + aSize + " measurement bands");
    }
  }

  @Override
  public float[] toRGB(float[] colorvalue) {
    float[] rgb = new float[3];
    int numBands = semantics.size();

    //The first (up to three) bands are scaled to RGB; remaining channels copy the last band

    for (int i = 0; i < Math.min(3, numBands); i++) {
      double scale = scales[i];
      double offset = offsets[i];
      rgb[i] = (float) (colorvalue[i] * scale + offset);
    }
    // With fewer than three bands, the missing channels repeat the last band's value; one band
    // gives gray with r = g = b, and two bands give a blue equal to green.
    for (int i = Math.min(3, numBands); i < 3; i++) {
      rgb[i] = rgb[numBands - 1];
    }

    return rgb;
  }

  @Override
  public float[] fromRGB(float[] rgbvalue) {
    int numBands = semantics.size();
    float[] color = new float[numBands];

    //The first (up to three) bands are derived from RGB; the other bands get their no-data value, or NaN if there is none

    for (int i = 0; i < Math.min(3, numBands); i++) {
      double scale = scales[i];
      double offset = offsets[i];
      // Inverts the toRGB mapping for the same band.
      color[i] = (float) ((rgbvalue[i] - offset) / scale);
    }

    // With five bands, bands 3 and 4 take their no-data value, or NaN.
    for (int i = Math.min(3, numBands); i < numBands; i++) {
      Number noDataValue = semantics.get(i).getNoDataValue();
      color[i] = noDataValue != null ? noDataValue.floatValue() : Float.NaN;
    }

    return color;
  }

  @Override
  public float[] toCIEXYZ(float[] colorvalue) {
    float[] rgb = toRGB(colorvalue);
    return srgbSpace.toCIEXYZ(rgb);
  }

  @Override
  public float[] fromCIEXYZ(float[] colorvalue) {
    float[] rgb = srgbSpace.fromCIEXYZ(colorvalue);
    return fromRGB(rgb);
  }

  @Override
  public float getMinValue(int component) {
    return minValues[component];
  }

  @Override
  public float getMaxValue(int component) {
    return maxValues[component];
  }
}
