package com.luciad.imaging;

/**
 * Represents the image sampling mode. Sampling mode determines how image pixel values are
 * interpreted.
 */
public enum ELcdImageSamplingMode {
  /**
   * Image pixel values represent rectangular areas.
   */
  AREA,
  /**
   * Image pixel values represent the value at the pixel center.
   */
  POINT
}
