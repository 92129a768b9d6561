package com.luciad.format.raster;

import com.luciad.util.ILcdBufferSegment;

import java.awt.image.ColorModel;
import java.net.URL;

/**
 * Default implementation of <code>ILcdTileInfo</code>.
 *
 */
public class TLcdTileInfo implements ILcdTileInfo {
  private int fWidth;
  private int fHeight;
  private int fType;
  private int fPixelSize;
  private int fBitOffset;
  private boolean allDefault;
  private ColorModel fColorModel;
  private ILcdBufferSegment bufferSegment;
  /**
   * Stays null until setURL is called; the constructor never sets it.
   */
  private URL fURL = null;

  /**
   * Default implementation of <code>ILcdTileInfo</code>.
   *
   * @param aWidth         the width of the tile
   * @param aHeight        the height of the tile
   * @param aType          the type of the tile
   * @param aPixelSize     the pixelSize of the tile
   * @param aBitOffset     the offset in bits before the start of the raw data
   * @param aAllDefault    set to true if the tile contains only default values
   * @param aColorModel    the colormodel
   * @param aBufferSegment the resulting buffersegment, which contains the raw data
   *                       and its offset and size in the buffer.
   */
  public TLcdTileInfo(int aWidth, int aHeight, int aType, int aPixelSize, int aBitOffset, boolean aAllDefault, ColorModel aColorModel, ILcdBufferSegment aBufferSegment) {
    fWidth = aWidth;
    fHeight = aHeight;
    fType = aType;
    fPixelSize = aPixelSize;
    fBitOffset = aBitOffset;
    // When true, the buffer segment is not a full width x height grid; it holds the default value
    // for the tile.
    allDefault = aAllDefault;
    // May be null; TLcdTileDecoder always passes null here.
    fColorModel = aColorModel;
    // Holds the raw sample bytes, plus their offset and size within the shared buffer.
    bufferSegment = aBufferSegment;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getWidth() {
    return fWidth;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getHeight() {
    return fHeight;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getType() {
    return fType;
  }

  /**
   * Sets the type of the tile.
   *
   * @param aType the type of the tile
   */
  public void setType(int aType) {
    fType = aType;
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public int getPixelSize() {
    return fPixelSize;
  }

  /**
   * Sets the pixel size.
   *
   * @param aPixelSize the size for a pixel in the tile
   */
  public void setPixelSize(int aPixelSize) {
    fPixelSize = aPixelSize;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getBitOffset() {
    // The number of bits to skip at the start of the buffer segment before the pixel data begins.
    return fBitOffset;
  }

  /**
   * Sets the bit offset that should be skipped.
   * @param aBitOffset the bit offset for the current tile.
   */
  public void setBitOffset(int aBitOffset) {
    fBitOffset = aBitOffset;
  }

  @Override
  public URL getURL() {
    return fURL;
  }

  @Override
  public void setURL(URL aURL) {
    fURL = aURL;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isAllDefault() {
    // Callers must check this before indexing the buffer segment as a full grid of pixels.
    return allDefault;
  }

  /**
   * Sets the alldefault indication.
   *
   * @param aAllDefault if true the decoded
   *                    tile has to be the default tile.
   */
  @Override
  public void setAllDefault(boolean aAllDefault) {
    allDefault = aAllDefault;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdBufferSegment getBufferSegment() {
    return bufferSegment;
  }
}
