/*
 * Holds one image for the GPU: its pixel dimensions, its channel format, the band mapping between
 * the input and GPU layouts, the raw data buffer and the scale and offset values. Each field is
 * set once in the constructor and returned as-is, and getDataSize derives the byte count from the
 * dimensions and the format.
 */
package com.luciad.internal.imaging.conversion;

import java.nio.Buffer;
import java.util.Arrays;

public class LspImage {

  private final int width;
  private final int height;
  private final ChannelFormat imageType;
  private final ConversionOptions bandConversion;
  private final Buffer buffer;
  private final double[][] scaleOffset;

  public LspImage(int width,
                  int height,
                  ChannelFormat imageType,
                  ConversionOptions bandConversion,
                  Buffer buffer,
                  double[][] scaleOffset) {
    this.width = width;
    this.height = height;
    this.imageType = imageType;
    this.bandConversion = bandConversion;
    this.buffer = buffer;
    this.scaleOffset = scaleOffset;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  public ChannelFormat getImageType() {
    return imageType;
  }

  public ConversionOptions getBandConversion() {
    return bandConversion;
  }

  public Buffer getBuffer() {
    return buffer;
  }

  public int getDataSize() {
    // Multiplies bits per pixel by pixel count, then divides by 8. For example, 256x256 with four
    // 8-bit bands gives 256*256*32/8 = 262144 bytes. The product is computed in int before the
    // division.
    return width * height * imageType.getPixelSize() / 8;
  }

  /**
   * Returns the scale and offset values of this image.
   */
  public double[][] getScaleOffset() {
    return scaleOffset;
  }

  @Override
  public String toString() {
    return "GPUImage{" +
           "Size=" + width + "x" + height +
           ", ImageType=" + imageType +
           ", GPUBandConversion=" + bandConversion +
           ", ScaleOffset=" + Arrays.deepToString(scaleOffset) +
           '}';
  }

}
