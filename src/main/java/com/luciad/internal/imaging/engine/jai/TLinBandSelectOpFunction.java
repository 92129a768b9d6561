/*
 * Copies the chosen source bands into the destination pixel in order, so destination band i gets
 * source band bands[i]; for example, bands {2,0} on source {10,20,30} gives {30,10}.
 */
package com.luciad.internal.imaging.engine.jai;

/**
 * Band selection operation function.
 */
public class TLinBandSelectOpFunction implements ILinOpFunction {
  private final int[] bands;

  public TLinBandSelectOpFunction(int[] aBands) {
    bands = aBands;
  }

  @Override
  public void getPixelValue(float[] aSourcePixel, float[] aDestinationPixel) {
    // Fill the destination pixel:
    for (int i = 0; i < bands.length; i++) {
      aDestinationPixel[i] = aSourcePixel[bands[i]];
    }
  }
}
