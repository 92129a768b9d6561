/*
 * Decodes a JPEG2000 image stored in a local file, starting at an optional byte offset, through
 * native code, and exposes it to JpegImageBase. The constructor records the offset and calls init.
 * doOpen opens the file at that offset and keeps the returned handle, and each accessor passes
 * that handle to the native method of the same purpose.
 */
package com.luciad.internal.format.jpeg2000;

import com.luciad.format.jpeg2000.TLcdJPEG2000ModelDecoder;
import com.luciad.util.TLcdSystemPropertiesUtil;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;

/**
 * This class can be used internally to decode JPEG2000 images in a file.
 */
public class TLinJPEG2000Image extends JpegImageBase {
  /**
   * Logs under the JPEG2000 model decoder's category instead of this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(TLcdJPEG2000ModelDecoder.class);

  /**
   * A single DefaultReader instance, created once when the class loads and shared by all callers.
   */
  public static final Reader defaultReader = new DefaultReader();

  /**
   * Byte position in the file where the image data begins; it is 0 when the image fills the whole
   * file.
   */
  private final long offset;
  /**
   * Native handle returned by openAtOffset and passed to every native call; doClose does not reset
   * it.
   */
  private long cacheHandle;

  public static boolean isAvailable() {
    return TLinJPEG2000Initializer.isAvailable();
  }

  /**
   * Creates a new JPEG2000 image from the given file.
   */
  public TLinJPEG2000Image(String pFileName) throws IOException {
    this(pFileName, 0L);
  }

  /**
   * Creates a new JPEG2000 image from the given file beginning at the given offset.
   *
   * @param pOffset the byte offset where the image begins
   */
  public TLinJPEG2000Image(String pFileName, long pOffset) throws IOException {
    super(logger);
    TLinJPEG2000Initializer.initialize();
    offset = pOffset;
    // offset is assigned before init(pFileName), so it is already set when doOpen reads it.
    init(pFileName);
  }

  /**
   * Returns the source name that the base class recorded for this image.
   */
  public String getFileName() {
    return getSourceName();
  }

  @Override
  protected String getType() {
    return "JPEG2000 image file";
  }

  /**
   * On Windows, a path of 260 or more characters gets the extended-length prefix, which lifts the
   * usual path length limit. For example, a 300-character path is passed on as 304 characters.
   */
  @Override
  protected void doOpen(String fileName) throws IOException {
    //Long paths on Windows need the extended-length prefix
    if (TLcdSystemPropertiesUtil.isWindows() && fileName.length() >= 260) {
      fileName = "\\\\?\\" + fileName;
    }

    cacheHandle = openAtOffset(fileName, offset);
  }

  /**
   * Releases the native image; the handle field keeps its old value afterwards.
   */
  @Override
  protected void doClose() throws IOException {
    close(cacheHandle);
  }

  @Override
  protected void startCodestream() throws IOException {
    createCodestream(cacheHandle);
  }

  @Override
  protected void endCodestream() throws IOException {
    destroyCodestream(cacheHandle);
  }

  @Override
  protected int getColorComponents() throws IOException {
    return getColorComponentCount(cacheHandle);
  }

  @Override
  protected int getComponents() throws IOException {
    return getComponentCount(cacheHandle);
  }

  @Override
  protected int getComponentSize2(int component) throws IOException {
    return getComponentSize(cacheHandle, component);
  }

  @Override
  protected int getLevels() throws IOException {
    return getLevelCount(cacheHandle);
  }

  @Override
  protected byte[] getUuidBox() throws IOException {
    return getUUIDBox(cacheHandle);
  }

  @Override
  protected int getXmlBoxCount() throws IOException {
    return getXMLBoxCount(cacheHandle);
  }

  @Override
  protected byte[] getXmlBox(int index) throws IOException {
    return getXMLBox(cacheHandle, index);
  }

  @Override
  protected int getAssocBoxCount2() throws IOException {
    return getAssocBoxCount(cacheHandle);
  }

  @Override
  protected Object[] getAssocBox2(int index) throws IOException {
    return getAssocBox(cacheHandle, index);
  }

  /**
   * Declared public here, unlike the protected accessors around it.
   */
  @Override
  public boolean hasColorMapFlag() throws IOException {
    return hasColorMap(cacheHandle);
  }

  @Override
  protected void readColorMap(byte[] r, byte[] g, byte[] b) throws IOException {
    getColorMap(cacheHandle, r, g, b);
  }

  @Override
  protected int getWidth(int component) throws IOException {
    return getWidth(cacheHandle, component);
  }

  @Override
  protected int getHeight(int component) throws IOException {
    return getHeight(cacheHandle, component);
  }

  @Override
  protected int getTileWidth(int component) throws IOException {
    return getTileWidth(cacheHandle, component);
  }

  @Override
  protected int getTileHeight(int component) throws IOException {
    return getTileHeight(cacheHandle, component);
  }

  @Override
  protected int getComponentType(int component) throws IOException {
    return getComponentType(cacheHandle, component);
  }

  @Override
  protected boolean isJp2File() throws IOException {
    return isJP2(cacheHandle);
  }

  @Override
  protected void readDataColor(int componentNr, int startX, int startY, int width, int height, int component, byte[] dest, int off) throws IOException {
    retrieveDataColor(cacheHandle, componentNr, startX, startY, width, height, component, dest, off);
  }

  @Override
  protected void readData(int componentNr, int startX, int startY, int width, int height, int conversion_type, byte[] dest, int off) throws IOException {
    retrieveData(cacheHandle, componentNr, startX, startY, width, height, conversion_type, dest, off);
  }

  /**
   * The native methods take the handle returned by openAtOffset and mirror the accessors above,
   * one call each.
   */
  private static native long open(String fileName) throws IOException;

  private static native long openAtOffset(String fileName, long offset);

  private static native void close(long nativeId) throws IOException;

  private static native void createCodestream(long nativeId) throws IOException;

  private static native void destroyCodestream(long nativeId) throws IOException;

  private static native int getColorComponentCount(long nativeId) throws IOException;

  private static native int getComponentCount(long nativeId) throws IOException;

  private static native int getComponentSize(long nativeId, int index) throws IOException;

  private static native int getLevelCount(long nativeId) throws IOException;

  private static native byte[] getUUIDBox(long nativeId) throws IOException;

  private static native int getXMLBoxCount(long nativeId) throws IOException;

  private static native byte[] getXMLBox(long nativeId, int index) throws IOException;

  private static native int getAssocBoxCount(long nativeId) throws IOException;

  private static native Object[] getAssocBox(long nativeId, int index) throws IOException;

  private static native boolean hasColorMap(long nativeId) throws IOException;

  private static native void getColorMap(long nativeId, byte[] r, byte[] g, byte[] b) throws IOException;

  private static native int getWidth(long nativeId, int component) throws IOException;

  private static native int getHeight(long nativeId, int component) throws IOException;

  private static native int getTileWidth(long nativeId, int component) throws IOException;

  private static native int getTileHeight(long nativeId, int component) throws IOException;

  private static native int getComponentType(long nativeId, int component) throws IOException;

  private static native boolean isJP2(long nativeId) throws IOException;

  private static native void retrieveDataColor(long nativeId, int componentNr, int x, int y, int width, int height, int conversionType, byte[] data, int dataOffset) throws IOException;

  private static native void retrieveData(long nativeId, int componentNr, int x, int y, int width, int height, int conversionType, byte[] data, int dataOffset) throws IOException;
}
