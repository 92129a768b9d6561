/*
 * Mixes pixel bands through a matrix, so that each output band is its offset plus the dot product
 * of the source pixel with one matrix row.
 */
package com.luciad.internal.imaging.engine.jai;

class PixelTransformFunction
    implements ILinOpFunction {
  private final double[] matrix;
  private final double[] offsets;

  public PixelTransformFunction(double[] aScales, double[] aOffsets) {
    offsets = aOffsets;
    matrix = aScales;
  }

  @Override
  public void getPixelValue(float[] aSourcePixel, float[] aDestinationPixel) {
    int nbBands = aDestinationPixel.length;

    // Matrix times row vector
    for (int j = 0; j < nbBands; j++) {
      aDestinationPixel[j] = (float) offsets[j];
      // Dot product
      for (int i = 0; i < nbBands; i++) {
        // Rows are stored four values apart, so row j starts at index 4 * j whatever the band
        // count; the source must have at least as many bands as the destination.
        aDestinationPixel[j] += matrix[i + 4 * j] * aSourcePixel[i];
      }
    }
  }
}
