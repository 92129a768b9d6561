package com.luciad.format.raster;

import com.luciad.util.ILcdBufferSegment;

import java.awt.image.ColorModel;
import java.net.URL;

/**
 * The {@link ILcdTileInfo} interface is implemented to handle all meta information of a single decoded subtile.
 * @see com.luciad.util.ILcdBufferSegment
 */
public class TLcdTileInfo implements ILcdTileInfo {

  /**
   * the total tile width.
   */
  private int fWidth;
  /**
   * the tile height.
   */
  private int fHeight;
  /**
   * the tile data type.
   */
  private int fType;
  /**
   * the size of a pixel in bits.
   */
  private int fPixelSize;
  /*
   * The bit offset of the pixel data.
   */
  private int fBitOffset;
  /*
   * true if all values are the default value.
   */
  private boolean allDefault;
  /*
   * The color model of the decoded data, can be null.
   */
  private ColorModel fColorModel;
  /*
   * The buffer segment holding the decoded data.
   */
  private ILcdBufferSegment bufferSegment;
  /*
   * The source URL, can be null;
   */
  private URL fURL = null;

  /**
   * Creates a new {@link TLcdTileInfo} instance.
   * @param aWidth the subtile width.
   * @param aHeight the subtile height.
   * @param aType the data type of the subtile.
   * @param aPixelSize the size of a pixel in bits.
   * @param aBitOffset the bit offset of the pixel data.
   * @param aAllDefault true if all values are the default value.
   * @param aColorModel the color model of the data, can be null.
   * @param aBufferSegment the buffer segment holding the data.
   */
  public TLcdTileInfo(int aWidth, int aHeight, int aType, int aPixelSize, int aBitOffset,
                      boolean aAllDefault, ColorModel aColorModel,
                      ILcdBufferSegment aBufferSegment) {
    // The segment is stored as given, not copied, so later writes to it change the data this info
    // describes. The pixel size is in bits, for example 8 * bytesPerSample.
    fWidth = aWidth;
    fHeight = aHeight;
    fType = aType;
    fPixelSize = aPixelSize;
    fBitOffset = aBitOffset;
    allDefault = aAllDefault;
    fColorModel = aColorModel;
    bufferSegment = aBufferSegment;
  }

  @Override
  public int getWidth() {
    return fWidth;
  }

  @Override
  public int getHeight() {
    return fHeight;
  }

  @Override
  public int getType() {
    return fType;
  }

  @Override
  public int getPixelSize() {
    return fPixelSize;
  }

  @Override
  public int getBitOffset() {
    return fBitOffset;
  }

  /**
   * Null unless setURL was called. The constructor never sets it.
   */
  @Override
  public URL getURL() {
    return fURL;
  }

  /**
   * The URL is the only field that can change after construction.
   */
  @Override
  public void setURL(URL aURL) {
    fURL = aURL;
  }

  @Override
  public ColorModel getColorModel() {
    return fColorModel;
  }

  /**
   * The same segment instance passed to the constructor is returned each time.
   */
  @Override
  public ILcdBufferSegment getBufferSegment() {
    return bufferSegment;
  }


}
