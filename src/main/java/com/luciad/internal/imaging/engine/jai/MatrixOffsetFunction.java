/*
 * Applies an affine color transform to each pixel: each destination band is its offset plus
 * weighted source bands.
 */
package com.luciad.internal.imaging.engine.jai;

class MatrixOffsetFunction implements ILinOpFunction {

  private final double[] matrix; //4 entries per destination band
  private final double[] offsets;

  public MatrixOffsetFunction(double[] aScales, double[] aOffsets) {
    this.offsets = aOffsets;
    this.matrix = aScales;
  }

  @Override
  public void getPixelValue(float[] aSourcePixel, float[] aDestinationPixel) {
    int nbBands = aDestinationPixel.length;
    for (int j = 0; j < nbBands; j++) {
      aDestinationPixel[j] = (float) offsets[j];
      for (int i = 0; i < nbBands; i++) {
        // Row j always starts at 4*j; with 3 bands, entries 3, 7 and 11 are never read.
        aDestinationPixel[j] += matrix[i + 4 * j] * aSourcePixel[i];
      }
    }
  }

}
