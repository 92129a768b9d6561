/*
 * Describes a pixel layout as one bit size per band plus a number type that all bands share, and
 * precomputes the total bits per pixel. Equality and hashing cover both the sizes and the type, so
 * instances can serve as hash-map keys.
 */
package com.luciad.internal.imaging.conversion;

import java.util.Arrays;

/**
 * Represents the type of an image as it will be used on the GPU, regardless of GL/CL specifics.
 */
public class ChannelFormat {

  private final int[] bandSizes;
  private final NumberType bandType;
  private final int pixelSize;

  public ChannelFormat(int[] bandSizes,
                       NumberType bandType) {
    // The array is kept as given, not copied, and getBandSizes returns the same instance. Callers
    // must not modify it, or pixelSize and hashCode will no longer match its contents.
    this.bandSizes = bandSizes;
    this.bandType = bandType;
    int pixelSize = 0;
    for (int size : this.bandSizes) {
      // Pixel size is the sum of the band bits, e.g. {16, 16, 16} gives 48.
      pixelSize += size;
    }
    this.pixelSize = pixelSize;
  }

  public int getBandCount() {
    return bandSizes.length;
  }

  public int[] getBandSizes() {
    return bandSizes;
  }

  public NumberType getBandType() {
    return bandType;
  }

  public int getPixelSize() {
    return pixelSize;
  }

  /**
   * Tests whether all bands of this image type have the same size.
   */
  public boolean hasUniformBands() {
    // An empty band array makes this index throw.
    int size = bandSizes[0];
    for (int bandSize : bandSizes) {
      if (bandSize != size) {
        return false;
      }
    }
    return true;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    ChannelFormat that = (ChannelFormat) o;

    if (!Arrays.equals(bandSizes, that.bandSizes)) return false;
    if (bandType != that.bandType) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = Arrays.hashCode(bandSizes);
    result = 31 * result + bandType.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "GPUImageType{" +
           "BandSizes=" + Arrays.toString(bandSizes) +
           ", BandType=" + bandType +
           '}';
  }

}
