package com.luciad.format.raster;

/**
 * Factory for indexed color models.
 */
public class TLcdIndexColorModelFactory
{

  /**
   * Number of bits in each pixel
   */
  private int bitDepth = 8;

  /**
   * Defines transparent pixel
   */
  private int transparentPixel = -1;

  /**
   * Color map array containing ARGB values
   */
  private int[] colorMap = new int[ 256 ];

}
