package com.luciad.format.jpeg2000;

import com.luciad.internal.format.raster.jpeg2000.LcdJPEG2000Encoder;
import com.luciad.internal.format.raster.jpeg2000.TLinJPEG2000Initializer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The encoder provides a direct mapping from Java to the native JPEG 2000 library.
 */
class TLcdJPEG2000ImageEncoder {

  /**
   * The logger is obtained for the model encoder class, so messages from this class appear under
   * that name.
   */
  private static final com.luciad.util.logging.ILcdLogger
      logger = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcdJPEG2000ModelEncoder.class);

  public static final int ENCODER_OPTION_1 = 1;

  public static final int ENCODER_OPTION_2 = 2;

  private String fileName;

  /**
   * Native encoder handle; 0 means not open or already closed, and every setter passes it through
   * unchecked.
   */
  private long handle;

  public static boolean isAvailable() {
    return TLinJPEG2000Initializer.isInitialized();
  }

  /**
   * Constructor
   *
   * @param fileName the fileName for the image to be encoded
   * @throws IOException if the file cannot be opened for writing
   */
  public TLcdJPEG2000ImageEncoder(String fileName) throws IOException {
    // The native library must be initialised before open is called.
    TLinJPEG2000Initializer.ensureInitialized();
    this.fileName = fileName;
    handle = open(fileName);
    // A zero handle from the native side signals failure, so the object is never left
    // half-constructed.
    if (handle == 0) {
      throw new IOException("Can't open JPEG2000 file for writing [" + fileName + "]");
    }
  }

  /**
   * Constructor
   *
   * @param out the output stream that the image should be outputted to
   * @throws IOException if the output stream cannot be opened
   */
  public TLcdJPEG2000ImageEncoder(OutputStream out) throws IOException {
    // Same initialisation as the file constructor, required before openStream.
    TLinJPEG2000Initializer.ensureInitialized();
    // No file name for stream output; the close log line then prints null.
    this.fileName = null;
    handle = openStream(out);
    if (handle == 0) {
      throw new IOException("Can't open JPEG2000 output stream");
    }
  }

  /**
   * Calling close repeatedly is harmless: the handle is reset to 0 after the first native close,
   * so later calls skip it.
   */
  public void close() throws IOException {
    try {
      if (logger.isDebugEnabled()) {
        logger.debug("Closing image [" + fileName + "]");
      }
      if (handle != 0) {
        close(handle);
        handle = 0;
      }
    } catch (Exception e) {
      // Any failure from the native close is rewrapped as an IOException, keeping the original as
      // cause.
      throw (IOException) new IOException(e.getMessage()).initCause(e);
    }
  }

  /**
   * Sets the number of components for the image
   *
   * @param count the number of components
   */
  public void setComponentCount2(int count) {
    // Like every setter below, this forwards to the native side without checking the handle, so it
    // must be called between construction and close.
    setComponentCount(handle, count);
  }

  /**
   * Sets the size of each component in the image
   *
   * @param size the component size
   */
  public void setComponentSize2(int size) {
    setComponentSize(handle, size);
  }

  /**
   * True is component data is signed
   *
   * @param signed true if the data is signed
   */
  public void setComponentSigned2(boolean signed) {
    setComponentSigned(handle, signed);
  }

  /**
   * Set the number of levels
   *
   * @param levelCount the number of levels
   */
  public void setLevelCount(int levelCount) {
    setLevelCount(handle, levelCount);
  }

  /**
   * Set the number of layers to use
   *
   * @param count the number of layers
   */
  public void setLayerCount2(int count) {
    setLayerCount(handle, count);
  }

  /**
   * Set the quality
   *
   * @param quality the quality
   */
  public void setQuality2(float quality) {
    setQuality(handle, quality);
  }

  /**
   * True if you want the image to be lossless
   *
   * @param lossless indicates if the resulting image should be lossless (true) or not (false)
   */
  public void setLossless2(boolean lossless) {
    setLossless(handle, lossless);
  }

  /**
   * Set the UUID box
   *
   * @param uuid the UUID data
   */
  public void setUuidBox(byte[] uuid) {
    setUUIDBox(handle, uuid);

  }

  /**
   * Set XML box
   *
   * @param xml the XML data
   */
  public void setXmlBox(byte[] xml) {
    setXMLBox(handle, xml);
  }

  /**
   * Sets a color map for the image
   */
  public void setColorMap3(byte[] red, byte[] green, byte[] blue) {
    // Passes -1 as the size argument; the other overload lets the caller give an explicit size.
    setColorMap(handle, red, green, blue, -1);
  }

  /**
   * Sets a color map for the image
   */
  public void setColorMap2(byte[] red, byte[] green, byte[] blue, int size) {
    setColorMap(handle, red, green, blue, size);
  }


  /**
   * Set the width of the encoded image
   *
   * @param width the width
   */
  public void setWidth2(int width) {
    setWidth(handle, width);
  }

  /**
   * Set the height of the encoded image
   *
   * @param height the height
   */
  public void setHeight2(int height) {
    setHeight(handle, height);
  }

  /**
   * Set the tile width
   *
   * @param tileWidth the tile width
   */
  public void setTileWidth2(int tileWidth) {
    setTileWidth(handle, tileWidth);
  }

  /**
   * Set the tile height
   *
   * @param tileHeight the tile height
   */
  public void setTileHeight2(int tileHeight) {
    setTileHeight(handle, tileHeight);
  }

  /**
   * Send byte data to the encoder
   *
   * @param buffer the image data
   * @return the result of the native call
   */
  public int sendByteData2(int cellXPosition, int cellYPosition, int levelNumber, int mode, byte[] buffer) {
    // The int result is returned as given by the native call, with no interpretation here.
    return sendByteData(handle, cellXPosition, cellYPosition, levelNumber, mode, buffer);
  }

  public int sendIntData2(int cellXPosition, int cellYPosition, int levelNumber, int mode, int[] buffer) {
    return sendIntData(handle, cellXPosition, cellYPosition, levelNumber, mode, buffer);
  }

  /**
   * Closes the native handle if the owner never called close; errors are only logged at debug
   * level.
   */
  @Override
  public void finalize() {
    try {
      close();
    } catch (IOException e) {
      if (logger.isDebugEnabled()) {
        logger.debug("Error while closing image", e);
      }
    }
  }

  // The encoding functions of the native library, handed on to its stand-in.

  private static long open(String fileName) {
    return LcdJPEG2000Encoder.open(fileName);
  }

  private static long openStream(OutputStream out) {
    return LcdJPEG2000Encoder.openStream(out);
  }

  private static void close(long handle) {
    LcdJPEG2000Encoder.close(handle);
  }

  private static void setComponentCount(long handle, int count) {
    LcdJPEG2000Encoder.setComponentCount(handle, count);
  }

  private static void setComponentSize(long handle, int count) {
    LcdJPEG2000Encoder.setComponentSize(handle, count);
  }

  private static void setComponentSigned(long handle, boolean enable) {
    LcdJPEG2000Encoder.setComponentSigned(handle, enable);
  }

  private static void setLevelCount(long handle, int levelCount) {
    LcdJPEG2000Encoder.setLevelCount(handle, levelCount);
  }

  private static void setLayerCount(long handle, int count) {
    LcdJPEG2000Encoder.setLayerCount(handle, count);
  }

  private static void setQuality(long handle, float quality) {
    LcdJPEG2000Encoder.setQuality(handle, quality);
  }

  private static void setWidth(long handle, int width) {
    LcdJPEG2000Encoder.setWidth(handle, width);
  }

  private static void setHeight(long handle, int height) {
    LcdJPEG2000Encoder.setHeight(handle, height);
  }

  private static void setTileWidth(long handle, int tileWidth) {
    LcdJPEG2000Encoder.setTileWidth(handle, tileWidth);
  }

  private static void setTileHeight(long handle, int tileHeight) {
    LcdJPEG2000Encoder.setTileHeight(handle, tileHeight);
  }

  private static void setLossless(long handle, boolean enable) {
    LcdJPEG2000Encoder.setLossless(handle, enable);
  }

  private static void setUUIDBox(long handle, byte[] uuid) {
    LcdJPEG2000Encoder.setUUIDBox(handle, uuid);
  }

  private static void setXMLBox(long handle, byte[] xml) {
    LcdJPEG2000Encoder.setXMLBox(handle, xml);
  }

  private static void setColorMap(long handle, byte[] red, byte[] green, byte[] blue, int mask) {
    LcdJPEG2000Encoder.setColorMap(handle, red, green, blue, mask);
  }

  private static int sendByteData(long handle, int cellXPosition, int cellYPosition, int levelNumber, int mode, byte[] buffer) {
    return LcdJPEG2000Encoder.sendByteData(handle, cellXPosition, cellYPosition, levelNumber, mode, buffer);
  }

  private static int sendIntData(long handle, int cellXPosition, int cellYPosition, int levelNumber, int mode, int[] buffer) {
    return LcdJPEG2000Encoder.sendIntData(handle, cellXPosition, cellYPosition, levelNumber, mode, buffer);
  }
}
