package com.luciad.internal.imaging.engine.jai;

import java.awt.image.RenderedImage;

/**
 * A LinearBandTransform transforms a float array by means of a scale/offset per band. So it only handles diagonal transposes  (no mixing of bands).
 */
class LinearBandTransform implements FloatArrayTransform {
  private final double[] scales;
  private final double[] offsets;

  /**
   * Create a new filter with a scale and offset per band.
   *
   * @param aScales  the scales, may be an array of scales, one for each band or just 1 scale, which will be used for all bands.
   * @param aOffsets the offsets, may be an array of offsets, one for each band or just 1 offset, which will be used for all bands.
   */
  public LinearBandTransform(RenderedImage aImage,
                             double[] aScales,
                             double[] aOffsets) {
    // Each scale and offset array must hold at least one entry.
    int bandCount = aImage.getSampleModel().getNumBands();
    scales = new double[bandCount];
    offsets = new double[bandCount];
    for (int i = 0; i < bandCount; i++) {
      // Shorter arrays repeat their last entry. On 3 bands, scales {2} become {2, 2, 2} and {1, 2}
      // become {1, 2, 2}.
      scales[i] = aScales[Math.min(i, aScales.length - 1)];
      offsets[i] = aOffsets[Math.min(i, aOffsets.length - 1)];
    }
  }

  @Override
  public void transform(float[] aSrc, float[] aDest) {
    for (int i = 0; i < aSrc.length; i++) {
      aDest[i] = (float) (aSrc[i] * scales[i] + offsets[i]);
    }
  }
}
