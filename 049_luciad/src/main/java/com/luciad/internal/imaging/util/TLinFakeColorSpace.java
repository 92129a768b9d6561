package com.luciad.internal.imaging.util;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.internal.util.TLinMath;

import java.awt.color.ColorSpace;
import java.util.List;

/**
 * <p/>
 * This is a very basic ColorSpace implementation that normalizes the samples of the first {@code 3} bands
 * to be between 0 and 1.0.
 * This values are treated as "color values" by the Toolkit.
 * Special care is taken to handle no-data values and ranges.
 * When converting from RGB, samples with index {@code >=} {@code 3} are set to their no-data value,
 * or NaN if there is none.
 * <p/>
 */
public class TLinFakeColorSpace extends ColorSpace {
  /**
   * Used as the intermediate space for the CIE XYZ conversions.
   */
  private static final ColorSpace sRGBColorSpace = ColorSpace.getInstance(ColorSpace.CS_sRGB);

  private final List<ALcdBandSemantics> semantics;
  private final float[] minValues;
  private final float[] maxValues;
  private final double[] scales;
  private final double[] offsets;

  public TLinFakeColorSpace(List<ALcdBandSemantics> aSemantics) {
    // The band count must be 1 to 15. Any other count throws before any field is set.
    super(colorSpaceTypeFor(aSemantics.size()), aSemantics.size());

    semantics = aSemantics;

    // min/max values of all bands
    int numBands = semantics.size();
    minValues = new float[numBands];
    maxValues = new float[numBands];
    for (int i = 0; i < numBands; i++) {
      ALcdBandSemantics bandSemantics = aSemantics.get(i);

      // Normalized bands use their normalized range. A missing bound falls back to the full range
      // of the band's data type.
      Number minValue = bandSemantics.isNormalized() ? bandSemantics.getNormalizedRangeMinValue() : bandSemantics.getMinValue();
      Number maxValue = bandSemantics.isNormalized() ? bandSemantics.getNormalizedRangeMaxValue() : bandSemantics.getMaxValue();

      if (minValue == null) {
        minValue = bandSemantics.getDataType().getMinValue();
      }
      if (maxValue == null) {
        maxValue = bandSemantics.getDataType().getMaxValue();
      }

      // not concerned about potential loss of accuracy - float range 0.0-1.0 will be more than enough
      minValues[i] = minValue.floatValue();
      maxValues[i] = maxValue.floatValue();
    }

    // scale/offset for RGB bands in range [0.0; 1.0] range (RGB color value range)
    int numRGBBands = Math.min(3, numBands);
    // Only the first three bands, or fewer, get a scale and offset. fromRGB fills later bands from
    // no-data values instead.
    scales = new double[numRGBBands];
    offsets = new double[numRGBBands];
    for (int i = 0; i < numRGBBands; i++) {
      float minValue = minValues[i];
      float maxValue = maxValues[i];

      // Special case: infinite range. Map infinities to 0.0 and 1.0 rather than to infinities.
      // Not concerned about potential loss of accuracy - float range 0.0-1.0 will be more than enough in nearly all cases
      ALcdBandSemantics bandSemantics = aSemantics.get(i);
      // A linear map from an unbounded or ±Float.MAX_VALUE range is not usable, so the band is
      // mapped as if its range were 0 to 1.
      if (TLinImageSemanticsUtil.isFloatingPoint(bandSemantics.getDataType()) &&
          (minValue <= -Float.MAX_VALUE || maxValue >= Float.MAX_VALUE)) {
        minValue = 0;
        maxValue = 1;
      }

      // Calculate scale and offset of this band so it will fit into RGB value range [0.0; 1.0]
      scales[i] = TLinMath.getScale(minValue, maxValue, 0.0, 1.0);
      offsets[i] = TLinMath.getOffset(minValue, 0.0, scales[i]);
    }
  }

  private static int colorSpaceTypeFor(int aSize) {
    switch (aSize) {
    case 1:
      return ColorSpace.TYPE_GRAY;
    case 2:
      return ColorSpace.TYPE_2CLR;
    case 3:
      return ColorSpace.TYPE_3CLR;
    case 4:
      return ColorSpace.TYPE_4CLR;
    case 5:
      return ColorSpace.TYPE_5CLR;
    case 6:
      return ColorSpace.TYPE_6CLR;
    case 7:
      return ColorSpace.TYPE_7CLR;
    case 8:
      return ColorSpace.TYPE_8CLR;
    case 9:
      return ColorSpace.TYPE_9CLR;
    case 10:
      return ColorSpace.TYPE_ACLR;
    case 11:
      return ColorSpace.TYPE_BCLR;
    case 12:
      return ColorSpace.TYPE_CCLR;
    case 13:
      return ColorSpace.TYPE_DCLR;
    case 14:
      return ColorSpace.TYPE_ECLR;
    case 15:
      return ColorSpace.TYPE_FCLR;
    default:
      throw new IllegalArgumentException("Cannot create color space for an image with " + aSize + " measurement bands");
    }
  }

  @Override
  public float[] toRGB(float[] aColorValue) {
    // color value --> normalized RGB color value [0.0F-1.0F]

    float[] rgb = new float[3];

    int numBands = semantics.size();
    for (int i = 0; i < Math.min(3, numBands); i++) {
      double scale = scales[i];
      double offset = offsets[i];

      // if aColorValue is NaN, this will return NaN as well
      rgb[i] = (float) (aColorValue[i] * scale + offset);
    }

    // fill any missing values by repeating the last present band
    for (int i = Math.min(3, numBands); i < 3; i++) {
      // Only reached when there are fewer than three bands, and the constructor guarantees at
      // least one. A one-band image therefore yields equal R, G and B.
      rgb[i] = rgb[numBands - 1];
    }

    return rgb;
  }

  @Override
  public float[] fromRGB(float[] aRGBNormalizedColorValue) {
    // normalized RGB color value --> color value

    int numBands = semantics.size();
    float[] color = new float[numBands];
    for (int i = 0; i < Math.min(3, numBands); i++) {
      double scale = scales[i];
      double offset = offsets[i];

      // if value is NaN, this will return NaN as well
      color[i] = (float) ((aRGBNormalizedColorValue[i] - offset) / scale);
    }

    // map non-RGB values to NaN or no-data value, if present
    for (int i = Math.min(3, numBands); i < numBands; i++) {
      // Bands beyond the third cannot be recovered from RGB.
      Number noDataValue = semantics.get(i).getNoDataValue();

      // set one of no-data values as output, if present
      color[i] = (noDataValue != null) ? noDataValue.floatValue() : Float.NaN;
    }

    return color;
  }

  @Override
  public float[] toCIEXYZ(float[] aColorValue) {
    // color value --> normalized RGB --> CIE XYZ
    float[] rgb = toRGB(aColorValue);
    return sRGBColorSpace.toCIEXYZ(rgb);
  }

  @Override
  public float[] fromCIEXYZ(float[] aCieXyzValue) {
    // CIE XYZ --> normalized RGB --> color value
    float[] rgb = sRGBColorSpace.fromCIEXYZ(aCieXyzValue);
    return fromRGB(rgb);
  }

  @Override
  public float getMinValue(int component) {
    // Covers every band, not just the first three, using the same range and fallbacks as the
    // constructor. An index outside the band count throws ArrayIndexOutOfBoundsException.
    return minValues[component];
  }

  @Override
  public float getMaxValue(int component) {
    return maxValues[component];
  }
}
