package com.luciad.earth.tileset.datatype;

import java.nio.Buffer;

/**
 * Contains information about texture data.
 *
 */
public class TLcdEarthTextureData {

  private final int fWidth;
  private final int fHeight;
  private final int border;
  private final int pixelFormat;
  private final int pixelType;
  private final int internalFormat;
  /**
   * When true, the buffer holds compressed bytes, so its size need not match width times height.
   */
  private final boolean dataCompressed;
  /**
   * Tells the consumer the rows in the buffer run in the opposite vertical order, so it must flip
   * them before use.
   */
  private final boolean mustFlipVertically;
  private final Buffer buffer;

  /**
   * Create a TextureData object.
   * @param aInternalFormat the internal image format
   * @param aWidth the width of the texture
   * @param aHeight the height of the texture
   * @param aBorder the border width of the texture
   * @param aPixelFormat the pixel format
   * @param aPixelType the pixel type
   * @param aIsCompressed whether the data is compressed
   * @param aMustFlipVertically whether the buffer data must be flipped vertically
   * @param aBuffer the texture data
   */
  public TLcdEarthTextureData(int aInternalFormat, int aWidth, int aHeight, int aBorder, int aPixelFormat, int aPixelType, boolean aIsCompressed, boolean aMustFlipVertically, Buffer aBuffer) {
    // All values are stored unchecked; width, height and border are taken as given, not derived
    // from the buffer size.
    fWidth = aWidth;
    fHeight = aHeight;
    border = aBorder;
    pixelFormat = aPixelFormat;
    pixelType = aPixelType;
    internalFormat = aInternalFormat;
    dataCompressed = aIsCompressed;
    mustFlipVertically = aMustFlipVertically;
    // The buffer is shared with the caller, and its position and limit are whatever the caller
    // left.
    buffer = aBuffer;
  }

  /**
   * Returns the width of the texture
   *
   * @return Returns the width of the texture
   */
  public int getWidth() {
    return fWidth;
  }

  /**
   * Returns the height of the texture
   *
   * @return Returns the height of the texture
   */
  public int getHeight() {
    return fHeight;
  }

  /**
   * Returns the border width of the texture.
   *
   * @return the border width of the texture
   */
  public int getBorder() {
    return border;
  }

  public int getPixelFormat() {
    return pixelFormat;
  }

  public int getPixelType() {
    return pixelType;
  }

  public int getInternalFormat() {
    return internalFormat;
  }

  public boolean isDataCompressed() {
    return dataCompressed;
  }

  public boolean isMustFlipVertically() {
    return mustFlipVertically;
  }

  public Buffer getBuffer() {
    return buffer;
  }
}
