/*
 * Normalizes raw pixel values band by band, using the scale and offset derived from the band
 * semantics, colour model and sample model. Results are clamped to each band's normalized range.
 * Raw values equal to the band's no-data value become NaN, the same marker DeNormalizeOpFunction
 * turns back into its no-data value.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;
import java.util.List;

class SemanticsOpFunction
    implements ILinOpFunction {

  private final double[] scales;
  private final double[] offsets;
  private final float[] minValues;
  private final float[] maxValues;
  private final float[] noDataValues;

  public SemanticsOpFunction(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel) {
    double[][] scaleAndOffset = TLinImagingEngineUtils.getNormalizeScaleAndOffset(aSemantics, aColorModel, aSampleModel);
    scales = scaleAndOffset[0];
    offsets = scaleAndOffset[1];

    minValues = new float[aSemantics.size()];
    maxValues = new float[aSemantics.size()];
    noDataValues = new float[aSemantics.size()];

    // Slot i takes its limits and no-data value from the semantics entry chosen by the band-index
    // mapping, which need not be entry i.
    for (int i = 0; i < noDataValues.length; i++) {
      int bandIdx = TLinImageSemanticsUtil.getSemanticsBandIndex(aSemantics, aColorModel, aSampleModel, i);
      ALcdBandSemantics bandSemantics = aSemantics.get(bandIdx);
      minValues[i] = bandSemantics.getNormalizedRangeMinValue().floatValue();
      maxValues[i] = bandSemantics.getNormalizedRangeMaxValue().floatValue();
      noDataValues[i] = TLinImagingEngineUtils.getNormalizeNoDataValue(bandSemantics);
    }
  }

  @Override
  public void getPixelValue(float[] aSourcePixel, float[] aDestinationPixel) {
    // The band count comes from the semantics list, not from the pixel arrays, so both arrays must
    // hold at least that many values.
    int numBands = noDataValues.length;

    for (int i = 0; i < numBands; i++) {
      float in = aSourcePixel[i];
      float out = normalizeValue(in, i);
      aDestinationPixel[i] = out;
    }
  }

  public float normalizeValue(float aValue, int aBandIndex) {
    // With scale 1/255, offset 0 and normalized range 0..1, a raw value of 300 gives about 1.18,
    // which is clamped to 1.
    float normalized = (float) (aValue * scales[aBandIndex] + offsets[aBandIndex]);
    normalized = clamp(normalized, minValues[aBandIndex], maxValues[aBandIndex]);
    // The no-data test compares the raw value exactly, before scaling, so rounding in the scale
    // step cannot affect it; a NaN no-data value never matches, because NaN equals nothing.
    return aValue == noDataValues[aBandIndex] ? Float.NaN : normalized;
  }

  private static float clamp(float aValue, float aMin, float aMax) {
    return aValue < aMin ? aMin : aValue > aMax ? aMax : aValue;
  }
}
