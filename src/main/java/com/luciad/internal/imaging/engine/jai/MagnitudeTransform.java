package com.luciad.internal.imaging.engine.jai;

/**
 * 
 * Converts a complex number (band 0 = real, band 1 = imaginary) to a magnitude value (band 0 = magnitude).
 */
public class MagnitudeTransform implements FloatArrayTransform {

  /**
   *
   * @param aSrc  a src pixel consisting of 2 arrays of float that represent a complex (band 0 = real, band 1 = imaginary)
   * @param aDest a dest pixel consisting of 1 array of float that represents magnitude (band 0 = magnitude)
   */
  @Override
  public void transform(final float[] aSrc, final float[] aDest) {

    final double real = aSrc[0];
    final double imag = aSrc[1];
    // Computed in double and then cast to float. Inputs 3 and 4 give 5.
    final double magnitude = Math.sqrt(Math.pow(real, 2) + Math.pow(imag, 2));
    aDest[0] = (float) magnitude;
  }

}
