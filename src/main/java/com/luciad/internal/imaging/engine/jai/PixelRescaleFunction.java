/*
 * Applies a per-band linear rescale, value times scale plus offset, to each pixel. The constructor
 * expands the given arrays to the image's band count, reusing the last entry when an array is
 * shorter.
 */
package com.luciad.internal.imaging.engine.jai;

import java.awt.image.RenderedImage;

class PixelRescaleFunction
    implements ILinOpFunction {
  private final double[] scales;
  private final double[] offsets;

  public PixelRescaleFunction(RenderedImage aImage, double[] aScales, double[] aOffsets) {
    int numBands = aImage.getSampleModel().getNumBands();
    scales = new double[numBands];
    offsets = new double[numBands];

    for (int i = 0; i < numBands; i++) {
      // For three bands and scales {2}, every band gets scale 2; with {2, 3}, bands 1 and 2 both
      // get scale 3.
      scales[i] = aScales[Math.min(i, aScales.length - 1)];
      offsets[i] = aOffsets[Math.min(i, aOffsets.length - 1)];
    }
  }

  @Override
  public void getPixelValue(float[] aSourcePixel, float[] aDestinationPixel) {
    for (int i = 0; i < aSourcePixel.length; i++) {
      aDestinationPixel[i] = (float) (aSourcePixel[i] * scales[i] + offsets[i]);
    }
  }
}
