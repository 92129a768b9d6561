package com.luciad.internal.imaging.engine.jai;

/**
 * A function for image ops:
 */
public interface ILinOpFunction {

  /**
   * Computes a new pixel value based on a first pixel value.
   * <p/>
   * Assumes aSourcePixel and aDestinationPixel arrays are of the required size.
   *
   * @param aSourcePixel      source pixel values
   * @param aDestinationPixel destination pixel values
   */
  public void getPixelValue(float aSourcePixel[], float aDestinationPixel[]);
}
