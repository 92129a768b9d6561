/*
 * Maps each band of a pixel into its normalized range. The constructor derives per-band scale,
 * offset, range limits and a no-data value from the band semantics. getPixelValue() runs every
 * band through normalizeValue(), which scales, clamps, and turns the no-data value into NaN.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.internal.imaging.engine.TLinImagingEngineUtils;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;
import java.util.List;

class NormalizeSemanticsOpFunction implements ILinOpFunction {

  private final double[] scales;
  private final double[] offsets;
  private final float[] rangeMinValues;
  private final float[] rangeMaxValues;
  private final float[] noDataValues;

  public NormalizeSemanticsOpFunction(List<ALcdBandSemantics> aSemantics, ColorModel aColorModel, SampleModel aSampleModel) {
    double[][] scaleAndOffset = TLinImagingEngineUtils.getNormalizeScaleAndOffset(aSemantics, aColorModel, aSampleModel);
    this.scales = scaleAndOffset[0];
    this.offsets = scaleAndOffset[1];

    rangeMinValues = new float[aSemantics.size()];
    rangeMaxValues = new float[aSemantics.size()];
    noDataValues = new float[aSemantics.size()];
    for (int i = 0; i < noDataValues.length; i++) {
      // Entry i is filled from the semantics at the helper's band index for i rather than from
      // aSemantics.get(i), so the arrays follow the image band order.
      int bandIdx = TLinImageSemanticsUtil.getSemanticsBandIndex(aSemantics, aColorModel, aSampleModel, i);
      ALcdBandSemantics bandSemantics = aSemantics.get(bandIdx);
      rangeMinValues[i] = bandSemantics.getNormalizedRangeMinValue().floatValue();
      rangeMaxValues[i] = bandSemantics.getNormalizedRangeMaxValue().floatValue();
      noDataValues[i] = TLinImagingEngineUtils.getNormalizeNoDataValue(bandSemantics);
    }
  }

  @Override
  public void getPixelValue(float[] aSourcePixel, float[] aDestinationPixel) {
    // The band count comes from the semantics list, not from the pixel arrays, so both arrays must
    // hold at least that many entries.
    int numBands = noDataValues.length;
    for (int i = 0; i < numBands; i++) {
      float in = aSourcePixel[i];
      float out = normalizeValue(in, i);
      aDestinationPixel[i] = out;
    }
  }

  public float normalizeValue(float aValue, int aBandIndex) {
    float normalized = (float) (aValue * scales[aBandIndex] + offsets[aBandIndex]);
    normalized = clamp(normalized, rangeMinValues[aBandIndex], rangeMaxValues[aBandIndex]);
    // The no-data test uses the raw input, not the scaled value; e.g. with no-data -9999, an input
    // of -9999 gives NaN whatever the clamped value is.
    return aValue == noDataValues[aBandIndex] ? Float.NaN : normalized;
  }

  private static float clamp(float aValue, float aMin, float aMax) {
    // Both comparisons are false for NaN, so a NaN value is returned unchanged.
    return aValue < aMin ? aMin : aValue > aMax ? aMax : aValue;
  }
}
