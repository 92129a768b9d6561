/*
 * Replaces a whole pixel with the replacement values when every band lies within tolerance of its
 * reference value; otherwise the pixel is copied unchanged.
 */
package com.luciad.internal.imaging.engine.jai;

import java.awt.image.RenderedImage;

class ToleranceMatchTransform implements FloatArrayTransform {

  private final double[] referenceValues;
  private final double[] replacementValues;
  private final double tolerance;

  public ToleranceMatchTransform(RenderedImage aImage, double[] aReferenceValues, double[] aReplacementValues, double aTolerance) {
    int bandCount = aImage.getSampleModel().getNumBands();
    this.referenceValues = new double[bandCount];
    this.replacementValues = new double[bandCount];
    for (int i = 0; i < bandCount; i++) {
      this.referenceValues[i] = aReferenceValues[i];
      this.replacementValues[i] = aReplacementValues[i];
    }
    this.tolerance = aTolerance;
  }

  @Override
  public void transform(float[] aSrc, float[] aDest) {
    boolean replace = true;
    for (int i = 0; i < aSrc.length; i++) {
      float value = aSrc[i];
      double refValue = referenceValues[i];
      // NaN matches only NaN. When both are NaN the distance below is NaN, the > test fails, and
      // the band counts as matching.
      if (Double.isNaN(value) ^ Double.isNaN(refValue)) {
        replace = false;
        break;
      }
      // With reference 0 and tolerance 0.5, a value of 0.4 matches and 0.6 rejects the whole
      // pixel.
      if (Math.abs(value - refValue) > tolerance) {
        replace = false;
        break;
      }
    }

    for (int i = 0; i < aSrc.length; i++) {
      aDest[i] = replace ? (float) replacementValues[i] : aSrc[i];
    }
  }
}
