/*
 * Applies a per-band linear transform, value * scale + offset, to each pixel.
 */
package com.luciad.internal.imaging.engine.jai;

import java.awt.image.RenderedImage;

class ScaleOffsetFunction implements ILinOpFunction {

  private final double[] scales;
  private final double[] offsets;

  public ScaleOffsetFunction(RenderedImage aImage, double[] aScales, double[] aOffsets) {
    int numBands = aImage.getSampleModel().getNumBands();
    this.scales = new double[numBands];
    this.offsets = new double[numBands];

    // Short arrays are padded with their last entry; e.g. scales {2,3} on a 4-band image give
    // {2,3,3,3}.
    for (int i = 0; i < numBands; i++) {
      // take the scale and offset of each band of the image
      scales[i] = aScales[Math.min(i, aScales.length - 1)];
      offsets[i] = aOffsets[Math.min(i, aOffsets.length - 1)];
    }
  }

  @Override
  public void getPixelValue(float[] aSourcePixel, float[] aDestinationPixel) {
    // The loop length follows the source pixel, which must not have more bands than the image.
    for (int i = 0; i < aSourcePixel.length; i++) {
      aDestinationPixel[i] = (float) (aSourcePixel[i] * scales[i] + offsets[i]);
    }
  }
}
