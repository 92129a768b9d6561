/*
 * Converts normalized pixel values back to each band's raw value range by inverting the
 * normalizing scale and offset. The constructor gets per-band scales and offsets from the band
 * semantics, colour model and sample model, and stores each band's data type, value limits and
 * no-data value. Each band is then unscaled, rounded for non-floating-point types and clamped to
 * its limits. It is replaced by the no-data value when the input is NaN.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.util.TLinMath;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;
import java.util.List;

class DeNormalizeOpFunction
    implements ILinOpFunction {

  private final double[] scales;
  private final double[] offsets;
  private final float[] minValues;
  private final float[] maxValues;
  private final float[] noDataValues;
  private final ALcdBandSemantics.DataType[] dataTypes;

  public DeNormalizeOpFunction(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel) {
    double[][] scaleAndOffset = TLinImagingEngineUtils.getNormalizeScaleAndOffset(aSemantics, aColorModel, aSampleModel);
    scales = scaleAndOffset[0];
    offsets = scaleAndOffset[1];

    // The per-band arrays are sized by the semantics list, and that size sets how many bands
    // getPixelValue processes.
    minValues = new float[aSemantics.size()];
    maxValues = new float[aSemantics.size()];
    noDataValues = new float[aSemantics.size()];

    dataTypes = new ALcdBandSemantics.DataType[aSemantics.size()];

    for (int i = 0; i < noDataValues.length; i++) {
      // Slot i is filled from the semantics entry this mapping picks, which need not be entry i.
      int bandIdx = TLinImageSemanticsUtil.getSemanticsBandIndex(aSemantics, aColorModel, aSampleModel, i);
      ALcdBandSemantics bandSemantics = aSemantics.get(bandIdx);
      dataTypes[i] = bandSemantics.getDataType();
      Number minValue = bandSemantics.getMinValue();
      Number maxValue = bandSemantics.getMaxValue();
      // Explicit band limits take precedence; without them, the data type's own range is used.
      minValues[i] = minValue != null ? minValue.floatValue() : bandSemantics.getDataType().getMinValue().floatValue();
      maxValues[i] = maxValue != null ? maxValue.floatValue() : bandSemantics.getDataType().getMaxValue().floatValue();
      noDataValues[i] = TLinImagingEngineUtils.getDenormalizeNoDataValue(bandSemantics);
    }
  }

  public double[] getScales() {
    return scales;
  }

  public double[] getOffsets() {
    return offsets;
  }

  @Override
  public void getPixelValue(float[] aSourcePixel, float[] aDestinationPixel) {
    int numBands = noDataValues.length;

    for (int i = 0; i < numBands; i++) {
      float normalized = aSourcePixel[i];
      float out = denormalizeValue(normalized, i);
      aDestinationPixel[i] = out;
    }
  }

  public float denormalizeValue(float aValue, int aBandIndex) {

    float deNormalized;
    if (TLinImageSemanticsUtil.isFloatingPoint(dataTypes[aBandIndex])) {
      // Inverts value * scale + offset; with scale 1/255 and offset 0, an input of 0.5 becomes
      // 127.5, which is rounded to 128 for integer types.
      deNormalized = (float) ((aValue - offsets[aBandIndex]) / scales[aBandIndex]);
    } else {
      deNormalized = Math.round((aValue - offsets[aBandIndex]) / scales[aBandIndex]);
    }
    deNormalized = TLinMath.clamp(deNormalized, minValues[aBandIndex], maxValues[aBandIndex]);
    // The test looks at the input because Math.round turns NaN into 0 for integer bands, so the
    // result alone cannot reveal it.
    return Float.isNaN(aValue) ? noDataValues[aBandIndex] : deNormalized;
  }
}
