package com.luciad.internal.imaging.engine.jai;

import com.luciad.band.BandSemantics;
import com.luciad.internal.imaging.engine.ImageUtils;
import com.luciad.internal.imaging.raster.RasterSemantics;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;
import java.util.List;

/**
 * Maps band values to normalized values via value * scale + offset, clamped to the band's
 * normalized range. The no-data value maps to NaN.
 */
public class ClampedScaleTransform implements FloatArrayTransform {

  private final double[] scales;
  private final double[] offsets;
  private final float[] minValues;
  private final float[] maxValues;
  private final float[] nodataValues;

  /**
   * Constructs an instance with the given bandSemantics, aColorModel, aSampleModel.
   *
   * @param aSemantics   The semantics of the image
   * @param aColorModel  The ColorModel of the raster containing the image.
   * @param aSampleModel The SampleModel of the raster containing the image.
   */
  public ClampedScaleTransform(List<BandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel) {
    //pre-calculate as much as possible
    //we have a linear mapping: value * scale + offset
    double[][] scales_and_offsets = ImageUtils.computeScaleOffsets(aSemantics, aColorModel, aSampleModel);
    scales = scales_and_offsets[0];
    offsets = scales_and_offsets[1];
    minValues = new float[aSemantics.size()];
    maxValues = new float[aSemantics.size()];
    nodataValues = new float[aSemantics.size()];
    for (int i = 0; i < nodataValues.length; i++) {
      // Per-band limits come from the band at bandIndexFor, which may differ from i.
      int index = RasterSemantics.bandIndexFor(aSemantics, aColorModel, aSampleModel, i);
      BandSemantics bandSemantics = aSemantics.get(index);
      minValues[i] = bandSemantics.normalizedMin().floatValue();
      maxValues[i] = bandSemantics.normalizedMax().floatValue();
      nodataValues[i] = ImageUtils.getFloatValueOrNaN(bandSemantics);
    }
  }

  @Override
  public void transform(float[] aSrc, float[] aDest) {
    int length = nodataValues.length;
    for (int i = 0; i < length; i++) {
      aDest[i] = transformValue(aSrc[i], i);
    }
  }

  /**
   * Maps a value to its normalized value, clamped to the normalized range; the no-data value maps to NaN.
   */
  public float transformValue(float aModelUnits, int aIndex) {
    // With scale 1/255 and offset 0, the value 255 maps to 1.0.
    float value = (float) (aModelUnits * scales[aIndex] + offsets[aIndex]);
    value = clamp(value, minValues[aIndex], maxValues[aIndex]);
    // The test uses the raw input, not the scaled one. A NaN input stays NaN anyway, because both
    // clamp comparisons are false.
    return aModelUnits == nodataValues[aIndex] ? Float.NaN : value;
  }

  private static float clamp(float aValue, float aMin, float aMax) {
    return aValue < aMin ? aMin : aValue > aMax ? aMax : aValue;
  }

}
