package com.luciad.internal.imaging.engine.jai;

import com.luciad.band.BandSemantics;
import com.luciad.band.DataType;
import com.luciad.internal.imaging.engine.ImageUtils;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.util.MathUtil;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;
import java.util.List;

/**
 * Takes an array of normalized floating point input values and maps them to band values using a per-band scale and offset.
 * Values for non-float data types are rounded, and all values are clamped to the band's min and max.
 * NaN inputs are replaced by the band's fill value.
 */
class ScaleClampTransform implements FloatArrayTransform {

  private final double[] scales;
  private final double[] offsets;
  private final float[] minValues;
  private final float[] maxValues;
  private final float[] fillValues;
  private final DataType[] bandTypes;

  /**
   * Scales and offsets describe the mapping value * scale + offset; this class applies its
   * inverse.
   */
  public ScaleClampTransform(List<BandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel) {
    double[][] scales_and_offsets = ImageUtils.computeScaleOffsets(aSemantics, aColorModel, aSampleModel);
    scales = scales_and_offsets[0];
    offsets = scales_and_offsets[1];
    minValues = new float[aSemantics.size()];
    maxValues = new float[aSemantics.size()];
    fillValues = new float[aSemantics.size()];
    bandTypes = new DataType[aSemantics.size()];
    for (int i = 0; i < fillValues.length; i++) {
      // min, max, fill values and the data type come from the band at bandIndexFor.
      int index = RasterSemantics.bandIndexFor(aSemantics, aColorModel, aSampleModel, i);
      BandSemantics bandSemantics = aSemantics.get(index);
      bandTypes[i] = bandSemantics.dataType();
      Number min = bandSemantics.minValue();
      Number max = bandSemantics.maxValue();
      // A band without an explicit min or max falls back to the range of its data type.
      minValues[i] = min != null ? min.floatValue() : bandSemantics.dataType().minValue().floatValue();
      maxValues[i] = max != null ? max.floatValue() : bandSemantics.dataType().maxValue().floatValue();
      fillValues[i] = ImageUtils.getFloatValueOrZero(bandSemantics);
    }
  }

  /**
   * Both getters return the internal arrays, so callers must not modify them.
   */
  public double[] getScales() {
    return scales;
  }

  public double[] getOffsets() {
    return offsets;
  }

  @Override
  public void transform(float[] aPixel, float[] aNewPixel) {
    int length = fillValues.length;
    for (int i = 0; i < length; i++) {
      aNewPixel[i] = scaleValue(aPixel[i], i);
    }
  }

  public float scaleValue(float aNormalizedValue, int aIndex) {
    float value;
    if (RasterSemantics.isFloatType(bandTypes[aIndex])) {
      // Inverts the normalization. With scale 1/255 and offset 0, an input of 0.5 gives 127.5.
      value = (float) ((aNormalizedValue - offsets[aIndex]) / scales[aIndex]);
    } else {
      // Math.round rounds halves up, so 127.5 becomes 128 for integer bands.
      value = Math.round((aNormalizedValue - offsets[aIndex]) / scales[aIndex]);
    }
    float converted = MathUtil.clampFloat(value, minValues[aIndex], maxValues[aIndex]);
    // Math.round(NaN) is 0, so an integer band would lose the NaN. The raw input is therefore
    // tested and replaced by the fill value.
    return Float.isNaN(aNormalizedValue) ? fillValues[aIndex] : converted;
  }


}
