/*
 * Converts each normalized sample into a source band value with ScaleClampTransform. If that value
 * equals the target band's no-data value, the output is the target ClampedScaleTransform's result
 * for it; otherwise the sample is copied unchanged.
 */
package com.luciad.internal.imaging.engine.jai;

import com.luciad.band.BandSemantics;
import com.luciad.internal.imaging.engine.ImageUtils;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;
import java.util.List;

class SemanticsTransform implements FloatArrayTransform {

  private final ScaleClampTransform forwardTransform;
  private final ClampedScaleTransform inverseTransform;

  private final List<BandSemantics> sourceBands;
  private final List<BandSemantics> targetBands;

  public SemanticsTransform(List<BandSemantics> aSourceBands, List<BandSemantics> aTargetBands, ColorModel aColorModel, SampleModel aSampleModel) {
    sourceBands = aSourceBands;
    targetBands = aTargetBands;
    forwardTransform = new ScaleClampTransform(aSourceBands, aColorModel, aSampleModel);
    inverseTransform = new ClampedScaleTransform(aTargetBands, aColorModel, aSampleModel);
  }

  @Override
  public void transform(float[] aSrc, float[] aDest) {
    // The band count comes from sourceBands, so aSrc, aDest and targetBands each need at least
    // that many entries.
    for (int i = 0; i < sourceBands.size(); i++) {
      final float normalizedValue = aSrc[i];
      final float value = forwardTransform.scaleValue(normalizedValue, i);
      // When the helper yields NaN the == test is never true, so every sample passes through.
      if (value == ImageUtils.getFloatValueOrNaN(targetBands.get(i))) {
        aDest[i] = inverseTransform.transformValue(value, i);
      } else {
        aDest[i] = aSrc[i];
      }
    }
  }

}
