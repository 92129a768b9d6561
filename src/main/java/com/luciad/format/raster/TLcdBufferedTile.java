package com.luciad.format.raster;

import com.luciad.internal.format.raster.RasterSampleReader;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Arrays;

/**
 * A tile that reads its subtiles through a tile decoder and keeps them in soft references.
 */
public class TLcdBufferedTile implements ILcdSubtiledTile, ILcdDisposable {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdBufferedTile.class.getName());

  protected URL fURL;
  protected String fFileName;
  protected int fImageIndex;
  private String namePrefix = null;
  private String nameInfix = null;
  private String nameSuffix = null;
  private boolean rowPrecedesColumn;
  protected volatile int fWidth;
  protected volatile int fHeight;
  protected volatile int fSubTileWidth;
  protected volatile int fSubTileHeight;
  protected ILcdTileDecoder fDecoder;
  protected ILcdBuffer fBuffer;
  protected int fDefaultValue;
  protected volatile ColorModel fColorModel;
  protected int fForcedTransparentColorIndex = -1;
  protected volatile int fType = -1;
  protected volatile int fBitOffset = -1;
  protected volatile int fPixelSize = -1;
  protected volatile boolean fSigned = false;
  protected volatile boolean fIsAllDefault = false;

  private volatile SoftReference<ILcdBufferSegment>[][] subTileSegmentRefs = (SoftReference<ILcdBufferSegment>[][]) null;

  private SoftReference<ILcdBufferSegment> recentSegmentRef;
  private int recentSegmentOffsetX;
  private int recentSegmentOffsetY;

  /**
   * Switch to turn all instances of this class in class trace mode or not.
   * <p/>
   *
   * @param aClassTraceOn <code>true</code> to turn on class trace, <code>false</code> otherwise
   */
  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  /**
   * Switch to turn this instance in trace mode or not.
   * <p/>
   *
   * @param aTraceOn <code>true</code> to turn on trace, <code>false</code> otherwise
   */
  public void setTraceOn(boolean aTraceOn) {
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  /**
   * Gets the trace mode of this instance.
   * <p/>
   *
   * @return <code>true</code> if trace mode is on, <code>false</code> otherwise
   */
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  /**
   * Constructor for a non-subtiled tile.
   *
   * @param aFileName   The file name of the tile.
   * @param aImageIndex The image index.
   * @param aDecoder    The tile decoder to be used to decode a chunk of the file specified.
   * @param aBuffer     The buffer to be used.
   * @throws NullPointerException if <code>aFileName</code> is <code>null</code>.
   */
  public TLcdBufferedTile(String aFileName, int aImageIndex, ILcdTileDecoder aDecoder, ILcdBuffer aBuffer) {
    this(aFileName, aImageIndex, -1, -1, -1, -1, aDecoder, aBuffer, -1, 0, null);
  }

  /**
   * Constructor for a non-subtiled tile of a given format.
   *
   * @param aFileName     The file name of the tile.
   * @param aImageIndex   The image index.
   * @param aDecoder      The tile decoder to be used to decode a chunk of the file specified.
   * @param aBuffer       The buffer to be used.
   * @param aPixelSize    The sample size of this tile in bits.
   * @param aDefaultValue The default value.
   * @throws NullPointerException if <code>aFileName</code> is <code>null</code>.
   */
  public TLcdBufferedTile(String aFileName, int aImageIndex, ILcdTileDecoder aDecoder, ILcdBuffer aBuffer,
                          int aPixelSize, int aDefaultValue) {
    this(aFileName, aImageIndex, -1, -1, -1, -1, aDecoder, aBuffer, aPixelSize, aDefaultValue, null);
  }

  /**
   * Constructor for a subtiled tile.
   *
   * @param aFileName      The file name of the tile.
   * @param aImageIndex    The image index.
   * @param aSubTileWidth  The width of a subtile.
   * @param aSubTileHeight The height of a subtile.
   * @param aDecoder       The tile decoder to be used to decode a chunk of the file specified.
   * @param aBuffer        The buffer to be used.
   * @param aPixelSize     The sample size of this tile in bits.
   * @param aDefaultValue  The default value.
   * @throws NullPointerException if <code>aFileName</code> is <code>null</code>.
   */
  public TLcdBufferedTile(String aFileName, int aImageIndex, int aSubTileWidth, int aSubTileHeight,
                          ILcdTileDecoder aDecoder, ILcdBuffer aBuffer, int aPixelSize, int aDefaultValue) {
    this(aFileName, aImageIndex, -1, -1, aSubTileWidth, aSubTileHeight, aDecoder, aBuffer, aPixelSize, aDefaultValue,
         null);
  }

  /**
   * Constructor for a subtiled tile of a given format.
   *
   * @param aFileName      The file name of the tile.
   * @param aImageIndex    The image index.
   * @param aWidth         The width of the tile.
   * @param aHeight        The height of the tile.
   * @param aSubTileWidth  The width of a subtile.
   * @param aSubTileHeight The height of a subtile.
   * @param aDecoder       The tile decoder to be used to decode a chunk of the file specified.
   * @param aBuffer        The buffer to be used.
   * @param aPixelSize     The sample size of this tile in bits.
   * @param aDefaultValue  The default value.
   * @param aColorModel    The color model of this tile.
   * @throws NullPointerException if <code>aFileName</code> is <code>null</code>.
   */
  public TLcdBufferedTile(String aFileName, int aImageIndex, int aWidth, int aHeight, int aSubTileWidth,
                          int aSubTileHeight, ILcdTileDecoder aDecoder, ILcdBuffer aBuffer, int aPixelSize,
                          int aDefaultValue, ColorModel aColorModel) {
    // 16-bit samples are treated as signed unless a caller passes the signedness explicitly.
    this(aFileName, aImageIndex, aWidth, aHeight, aSubTileWidth, aSubTileHeight, aDecoder, aBuffer, aPixelSize,
         aDefaultValue, aColorModel, aPixelSize == 16);
  }

  /**
   * Constructor for a subtiled tile of a given format.
   *
   * @param aFileName      The file name of the tile.
   * @param aImageIndex    The image index.
   * @param aWidth         The width of the tile.
   * @param aHeight        The height of the tile.
   * @param aSubTileWidth  The width of a subtile.
   * @param aSubTileHeight The height of a subtile.
   * @param aDecoder       The tile decoder to be used to decode a chunk of the file specified.
   * @param aBuffer        The buffer to be used.
   * @param aPixelSize     The sample size of this tile in bits.
   * @param aDefaultValue  The default value.
   * @param aColorModel    The color model of this tile.
   * @param aSigned        <code>true</code> if the values in this tile are signed, false otherwise.
   * @throws NullPointerException if <code>aFileName</code> is <code>null</code>.
   */
  public TLcdBufferedTile(String aFileName, int aImageIndex, int aWidth, int aHeight, int aSubTileWidth,
                          int aSubTileHeight, ILcdTileDecoder aDecoder, ILcdBuffer aBuffer, int aPixelSize,
                          int aDefaultValue, ColorModel aColorModel, boolean aSigned) {
    fFileName = aFileName;
    fURL = null;
    fImageIndex = aImageIndex;
    fWidth = aWidth;
    fHeight = aHeight;
    fSubTileWidth = aSubTileWidth;
    fSubTileHeight = aSubTileHeight;
    fDecoder = aDecoder;
    fBuffer = aBuffer;
    fPixelSize = aPixelSize;
    fDefaultValue = aDefaultValue;
    fColorModel = aColorModel;
    fSigned = aSigned;
    parseFileNamePattern();
  }

  /**
   * Constructor for a non-subtiled tile.
   *
   * @param aURL        The URL of the tile.
   * @param aImageIndex The image index.
   * @param aDecoder    The tile decoder to be used to decode a chunk of the file specified.
   * @param aBuffer     The buffer to be used.
   */
  public TLcdBufferedTile(URL aURL, int aImageIndex, ILcdTileDecoder aDecoder, ILcdBuffer aBuffer) {
    this(aURL, aImageIndex, -1, -1, -1, -1, aDecoder, aBuffer, -1, 0, null);
  }

  /**
   * Constructor for a non-subtiled tile of a given format.
   *
   * @param aURL          The URL of the tile.
   * @param aImageIndex   The image index.
   * @param aDecoder      The tile decoder to be used to decode a chunk of the file specified.
   * @param aBuffer       The buffer to be used.
   * @param aPixelSize    The sample size of this tile in bits.
   * @param aDefaultValue The default value.
   */
  public TLcdBufferedTile(URL aURL, int aImageIndex, ILcdTileDecoder aDecoder, ILcdBuffer aBuffer, int aPixelSize,
                          int aDefaultValue) {
    this(aURL, aImageIndex, -1, -1, -1, -1, aDecoder, aBuffer, aPixelSize, aDefaultValue, null);
  }

  /**
   * Constructor for a subtiled tile.
   *
   * @param aURL           The URL of the tile.
   * @param aImageIndex    The image index.
   * @param aSubTileWidth  The width of a subtile.
   * @param aSubTileHeight The height of a subtile.
   * @param aDecoder       The tile decoder to be used to decode a chunk of the file specified.
   * @param aBuffer        The buffer to be used.
   * @param aPixelSize     The sample size of this tile in bits.
   * @param aDefaultValue  The default value.
   */
  public TLcdBufferedTile(URL aURL, int aImageIndex, int aSubTileWidth, int aSubTileHeight,
                          ILcdTileDecoder aDecoder, ILcdBuffer aBuffer, int aPixelSize, int aDefaultValue) {
    this(aURL, aImageIndex, -1, -1, aSubTileWidth, aSubTileHeight, aDecoder, aBuffer, aPixelSize, aDefaultValue,
         null);
  }

  /**
   * Constructor for a subtiled tile of a given format.
   *
   * @param aURL           The URL of the tile.
   * @param aImageIndex    The image index.
   * @param aWidth         The width of the tile.
   * @param aHeight        The height of the tile.
   * @param aSubTileWidth  The width of a subtile.
   * @param aSubTileHeight The height of a subtile.
   * @param aDecoder       The tile decoder to be used to decode a chunk of the file specified.
   * @param aBuffer        The buffer to be used.
   * @param aPixelSize     The sample size of this tile in bits.
   * @param aDefaultValue  The default value.
   * @param aColorModel    The color model of this tile.
   */
  public TLcdBufferedTile(URL aURL, int aImageIndex, int aWidth, int aHeight, int aSubTileWidth,
                          int aSubTileHeight, ILcdTileDecoder aDecoder, ILcdBuffer aBuffer, int aPixelSize,
                          int aDefaultValue, ColorModel aColorModel) {
    fFileName = null;
    fURL = aURL;
    fImageIndex = aImageIndex;
    fWidth = aWidth;
    fHeight = aHeight;
    fSubTileWidth = aSubTileWidth;
    fSubTileHeight = aSubTileHeight;
    fDecoder = aDecoder;
    fBuffer = aBuffer;
    fPixelSize = aPixelSize;
    fDefaultValue = aDefaultValue;
    fColorModel = aColorModel;
    // The URL constructors derive signedness from the given pixel size; 16-bit data is treated as
    // signed by default.
    fSigned = aPixelSize == 16;
  }

  /**
   * Constructor for a non-subtiled tile.
   *
   * @param aFileName        The file name of the tile.
   * @param aImageIndex      The image index.
   * @param aDecoder         The tile decoder to be used to decode a chunk of the file specified.
   * @param aType            The data type of this tile.
   * @param aBitOffset       The bit offset of a data type.
   * @param aPixelSize       The sample size of this tile in bits.
   * @param aBuffer          The buffer to be used.
   * @param aDefaultValue    The default value.
   * @throws NullPointerException if <code>aFileName</code> is <code>null</code>.
   */
  public TLcdBufferedTile(String aFileName, int aImageIndex, ILcdTileDecoder aDecoder, int aType, int aBitOffset,
                          int aPixelSize, ILcdBuffer aBuffer, int aDefaultValue) {
    // The type and bit offset arguments are not stored; they are read from the decoder on the
    // first read.
    this(aFileName, aImageIndex, -1, -1, -1, -1, aDecoder, aBuffer, aPixelSize, aDefaultValue, null);
  }

  /**
   * Constructor for a subtiled tile.
   *
   * @param aFileName        The file name of the tile.
   * @param aImageIndex      The image index.
   * @param aSubTileWidth    The width of a subtile.
   * @param aSubTileHeight   The height of a subtile.
   * @param aDecoder         The tile decoder to be used to decode a chunk of the file specified.
   * @param aType            The data type of this tile.
   * @param aBitOffset       The bit offset of a data type.
   * @param aPixelSize       The sample size of this tile in bits.
   * @param aBuffer          The buffer to be used.
   * @param aDefaultValue    The default value.
   * @throws NullPointerException if <code>aFileName</code> is <code>null</code>.
   */
  public TLcdBufferedTile(String aFileName, int aImageIndex, int aSubTileWidth, int aSubTileHeight,
                          ILcdTileDecoder aDecoder, int aType, int aBitOffset, int aPixelSize, ILcdBuffer aBuffer,
                          int aDefaultValue) {
    this(aFileName, aImageIndex, -1, -1, aSubTileWidth, aSubTileHeight, aDecoder, aBuffer, aPixelSize, aDefaultValue,
         null);
  }

  /**
   * Constructor for a subtiled tile.
   *
   * @param aFileName        The file name of the tile.
   * @param aImageIndex      The image index.
   * @param aWidth           The width of the tile.
   * @param aHeight          The height of the tile.
   * @param aSubTileWidth    The width of a subtile.
   * @param aSubTileHeight   The height of a subtile.
   * @param aDecoder         The tile decoder to be used to decode a chunk of the file specified.
   * @param aType            The data type of this tile.
   * @param aBitOffset       The bit offset of a data type.
   * @param aPixelSize       The sample size of this tile in bits.
   * @param aBuffer          The buffer to be used.
   * @param aDefaultValue    The default value.
   * @param aColorModel      The color model of this tile.
   * @throws NullPointerException if <code>aFileName</code> is <code>null</code>.
   */
  public TLcdBufferedTile(String aFileName, int aImageIndex, int aWidth, int aHeight, int aSubTileWidth,
                          int aSubTileHeight, ILcdTileDecoder aDecoder, int aType, int aBitOffset, int aPixelSize,
                          ILcdBuffer aBuffer, int aDefaultValue, ColorModel aColorModel) {
    this(aFileName, aImageIndex, aWidth, aHeight, aSubTileWidth, aSubTileHeight, aDecoder, aBuffer, aPixelSize,
         aDefaultValue, aColorModel);
  }

  /**
   * Constructor for a non-subtiled tile.
   *
   * @param aURL             The URL of the tile.
   * @param aImageIndex      The image index.
   * @param aDecoder         The tile decoder to be used to decode a chunk of the file specified.
   * @param aType            The data type of this tile.
   * @param aBitOffset       The bit offset of a data type.
   * @param aPixelSize       The sample size of this tile in bits.
   * @param aBuffer          The buffer to be used.
   * @param aDefaultValue    The default value.
   */
  public TLcdBufferedTile(URL aURL, int aImageIndex, ILcdTileDecoder aDecoder, int aType, int aBitOffset,
                          int aPixelSize, ILcdBuffer aBuffer, int aDefaultValue) {
    this(aURL, aImageIndex, -1, -1, -1, -1, aDecoder, aBuffer, aPixelSize, aDefaultValue, null);
  }

  /**
   * Constructor for a subtiled tile.
   *
   * @param aURL             The URL of the tile.
   * @param aImageIndex      The image index.
   * @param aSubTileWidth    The width of a subtile.
   * @param aSubTileHeight   The height of a subtile.
   * @param aDecoder         The tile decoder to be used to decode a chunk of the file specified.
   * @param aType            The data type of this tile.
   * @param aBitOffset       The bit offset of a data type.
   * @param aPixelSize       The sample size of this tile in bits.
   * @param aBuffer          The buffer to be used.
   * @param aDefaultValue    The default value.
   */
  public TLcdBufferedTile(URL aURL, int aImageIndex, int aSubTileWidth, int aSubTileHeight,
                          ILcdTileDecoder aDecoder, int aType, int aBitOffset, int aPixelSize, ILcdBuffer aBuffer,
                          int aDefaultValue) {
    this(aURL, aImageIndex, -1, -1, aSubTileWidth, aSubTileHeight, aDecoder, aBuffer, aPixelSize, aDefaultValue, null);
  }

  /**
   * Constructor for a subtiled tile.
   *
   * @param aURL             The URL of the tile.
   * @param aImageIndex      The image index.
   * @param aWidth           The width of the tile.
   * @param aHeight          The height of the tile.
   * @param aSubTileWidth    The width of a subtile.
   * @param aSubTileHeight   The height of a subtile.
   * @param aDecoder         The tile decoder to be used to decode a chunk of the file specified.
   * @param aType            The data type of this tile.
   * @param aBitOffset       The bit offset of a data type.
   * @param aPixelSize       The sample size of this tile in bits.
   * @param aBuffer          The buffer to be used.
   * @param aDefaultValue    The default value.
   * @param aColorModel      The color model of this tile.
   */
  public TLcdBufferedTile(URL aURL, int aImageIndex, int aWidth, int aHeight, int aSubTileWidth,
                          int aSubTileHeight, ILcdTileDecoder aDecoder, int aType, int aBitOffset, int aPixelSize,
                          ILcdBuffer aBuffer, int aDefaultValue, ColorModel aColorModel) {
    this(aURL, aImageIndex, aWidth, aHeight, aSubTileWidth, aSubTileHeight, aDecoder, aBuffer, aPixelSize,
         aDefaultValue, aColorModel);
  }

  /**
   * Sets the URL of the tile.
   *
   * @param aURL the URL of the tile.
   */
  public void setURL(URL aURL) {
    fURL = aURL;
  }

  /**
   * Returns the URL of the tile.
   *
   * @return The URL of the tile.
   */
  public URL getURL() {
    return fURL;
  }

  /**
   * Sets the file name of the tile.
   *
   * @param aFileName The file name of the tile.
   */
  public void setFileName(String aFileName) {
    fFileName = aFileName;
    namePrefix = null;
    if (aFileName != null) {
      parseFileNamePattern();
    }
  }

  private void parseFileNamePattern() {
    // A file name containing both %R and %C names one file per subtile.
    int row_string_index = fFileName.indexOf("%R");
    int col_string_index = fFileName.indexOf("%C");
    // Only a name containing both placeholders is treated as a pattern; with either one alone the
    // name is used as is.
    if (row_string_index >= 0 && col_string_index >= 0) {
      rowPrecedesColumn = row_string_index < col_string_index;
      if (rowPrecedesColumn) {
        namePrefix = fFileName.substring(0, row_string_index);
        nameInfix = fFileName.substring(row_string_index + 2, col_string_index);
        nameSuffix = fFileName.substring(col_string_index + 2);
      } else {
        namePrefix = fFileName.substring(0, col_string_index);
        nameInfix = fFileName.substring(col_string_index + 2, row_string_index);
        nameSuffix = fFileName.substring(row_string_index + 2);
      }
    }
  }

  /**
   * Returns the file name of the tile.
   *
   * @return The file name of the tile.
   */
  public String getFileName() {
    return fFileName;
  }

  /**
   * Sets the image index of a tile.
   *
   * @param aImageIndex The image index of a tile.
   */
  public void setImageIndex(int aImageIndex) {
    fImageIndex = aImageIndex;
  }

  /**
   * Returns the image index of a tile.
   *
   * @return The image index of a tile.
   */
  public int getImageIndex() {
    return fImageIndex;
  }

  /**
   * Sets the signed property.
   *
   * @param aIsSigned <code>true</code> if the data are signed, <code>false</code> otherwise.
   */
  public void setSigned(boolean aIsSigned) {
    fSigned = aIsSigned;
  }

  /**
   * Returns whether this tile contains signed data.
   *
   * @return <code>true</code> if the data are signed, <code>false</code> otherwise.
   */
  public boolean isSigned() {
    // A negative pixel size means nothing has been read yet, so the subtile at (0, 0) is read to
    // fill in the format properties.
    if (fPixelSize < 0) {
      getTile(0, 0);
    }
    return fSigned;
  }

  /**
   * Sets the width of this tile.
   *
   * @param aWidth The width of this tile.
   */
  public void setWidth(int aWidth) {
    fWidth = aWidth;
  }

  /**
   * Returns the width of this tile.
   *
   * @return The width of this tile.
   */
  @Override
  public int getWidth() {
    if (fWidth <= 0) {
      getTile(0, 0);
    }
    return (fWidth);
  }

  /**
   * Sets the height of this tile.
   *
   * @param aHeight The height of this tile.
   */
  public void setHeight(int aHeight) {
    fHeight = aHeight;
  }

  /**
   * Returns the height of this tile.
   *
   * @return The height of this tile.
   */
  @Override
  public int getHeight() {
    if (fHeight <= 0) {
      getTile(0, 0);
    }
    return (fHeight);
  }


  /**
   * Returns the data type of this tile.
   *
   * @return the data type of this tile.
   */
  @Override
  public int getType() {
    if (fPixelSize < 0) {
      getTile(0, 0);
    }
    // 0 for samples up to 8 bits, 1 for up to 16 bits, 2 above that.
    return fPixelSize > 16 ? 2 : (fPixelSize > 8 ? 1 : 0);
  }

  /**
   * Returns the sample size of this tile in bits.
   *
   * @return the sample size of this tile in bits.
   */
  @Override
  public int getPixelSize() {
    if (fPixelSize < 0) {
      getTile(0, 0);
    }
    return (fPixelSize);
  }

  /**
   * Returns the bit offset of a data type.
   *
   * @return The bit offset of a data type.
   */
  public int getBitOffset() {
    if (fBitOffset < 0) {
      getTile(0, 0);
    }
    return (fBitOffset);
  }

  /**
   * Sets the color model of this tile.
   *
   * @param aColorModel The color model of this tile.
   */
  public void setColorModel(ColorModel aColorModel) {
    fColorModel = aColorModel;
  }

  /**
   * Returns the colormodel of this tile.
   *
   * @return The colormodel of this tile.
   */
  @Override
  public ColorModel getColorModel() {
    if (fColorModel == null) {
      getTile(0, 0);
    }
    return (fColorModel);
  }

  /**
   * {@inheritDoc}
   * This implementation returns <code>true</code> if the tile could not be read.
   */
  @Override
  public boolean isAllDefault() {
    // The segment array stays null until a read succeeds or the flag is set by a failed read, so a
    // read of subtile (0, 0) is forced first.
    if (subTileSegmentRefs == null) {
      getTile(0, 0);
    }
    return fIsAllDefault;
  }

  /**
   * Sets the forced transparent index.
   *
   * @param aForcedTransparentColorIndex the forced transparent index.
   */
  public void setForcedTransparentColorIndex(int aForcedTransparentColorIndex) {
    fForcedTransparentColorIndex = aForcedTransparentColorIndex;
  }

  /**
   * Returns forced transparency index.
   *
   * @return forced transparency index.
   */
  public int getForcedTransparentColorIndex() {
    return fForcedTransparentColorIndex;
  }

  /**
   * Returns the tile decoder currently being used.
   *
   * @return The tile decoder currently being used.
   */
  public ILcdTileDecoder getTileDecoder() {
    return fDecoder;
  }

  /**
   * {@inheritDoc}
   * This implementation returns the tile's subtile width, or the tile width if it has no subtiles.
   */
  @Override
  public int getSubTileWidth() {
    // Before the first read a non-positive subtile width falls back to getWidth, which itself may
    // trigger that read.
    return (fSubTileWidth <= 0) ? getWidth() : fSubTileWidth;
  }

  /**
   * {@inheritDoc}
   * This implementation returns the tile's subtile height, or the tile height if it has no subtiles.
   */
  @Override
  public int getSubTileHeight() {
    return (fSubTileHeight <= 0) ? getHeight() : fSubTileHeight;
  }

  /**
   * {@inheritDoc}
   * This implementation retrieves the value from the recent segment, provided it exists.
   * If it doesn't exist, it will assign the recent segment to the segment specified by the pixel coordinate.
   * If that segment can't be retrieved, this implementation will return the default value.
   */
  @Override
  public synchronized int retrieveValue(int aX, int aY) {
    // The bounds check calls getWidth and getHeight, which may trigger the first read to learn the
    // tile size.
    if ((aX < 0) || (aX > getWidth()) || (aY < 0) || (aY > getHeight())) {
      throw new IllegalArgumentException("Pixel coordinate out of bounds: (" + aX + "," + aY + ")");
    }

    // NOTE: most of the invocations of this method happen for sequential points => so
    // save the recent tile segment for faster access (the last accessed tile segment is the most probable
    // for the consequent access)
    ILcdBufferSegment recentBufferSegment = recentSegmentRef != null ? recentSegmentRef.get() : null;

    int x, y;
    // The cached segment is reused only while the pixel falls inside its subtile and the segment
    // is still valid; the assignments of x and y happen inside this condition, so they are set
    // exactly when it is false.
    if (recentBufferSegment == null ||
        (x = aX - recentSegmentOffsetX) < 0 || x >= fSubTileWidth ||
        (y = aY - recentSegmentOffsetY) < 0 || y >= fSubTileHeight || !recentBufferSegment.isValid()) {
      // Without subtiles everything lies in subtile (0, 0).
      int col = fSubTileWidth <= 0 ? 0 : (aX / fSubTileWidth);
      int row = fSubTileHeight <= 0 ? 0 : (aY / fSubTileHeight);

      recentBufferSegment = getTile(row, col);

      if (recentBufferSegment == null) {
        return (fDefaultValue);
      }

      recentSegmentRef = new SoftReference<ILcdBufferSegment>(recentBufferSegment);
      recentSegmentOffsetX = fSubTileWidth <= 0 ? 0 : col * fSubTileWidth;
      recentSegmentOffsetY = fSubTileHeight <= 0 ? 0 : row * fSubTileHeight;

      // Modulo gives the position within the subtile, e.g. x 600 with subtile width 256 gives
      // column 2 and local x 88; here the subtile size is already known because getTile succeeded.
      x = aX % fSubTileWidth;
      y = aY % fSubTileHeight;
    }

    byte[] values = recentBufferSegment.getBuffer().getByte();
    int offset = recentBufferSegment.getOffset();
    // Samples are stored row-major per subtile with stride equal to the subtile width, so edge
    // subtiles are assumed padded to the full subtile size.
    int index = y * fSubTileWidth + x;

    switch (fPixelSize) {
    case 1:
      return RasterSampleReader.readBit(values, offset, index);
    case 8:
      return fSigned ? RasterSampleReader.readByte(values, offset, index) : RasterSampleReader.readUnsignedByte(values, offset, index);
    case 16:
      return fSigned ? RasterSampleReader.readShort(values, offset, index) : RasterSampleReader.readUnsignedShort(values, offset, index);
    case 24:
      // 24-bit samples get a fully opaque alpha byte so they can be used as ARGB values.
      return RasterSampleReader.readInt24(values, offset, index) | 0xff000000;
    case 32:
      return RasterSampleReader.readInt(values, offset, index);
    default:
      return (int) RasterSampleReader.readBits(values, offset, index, fPixelSize);
    }
  }

  private synchronized ILcdBufferSegment getTile(int aSubTileRow, int aSubTileColumn) {
    // Once a read has failed, every later request returns null at once without touching the
    // decoder again, until dispose clears the flag.
    if (fIsAllDefault) {
      return null;
    }

    // The segment array exists only after the first successful read, so before that every lookup
    // falls through to a decoder read; row and column must lie within the grid sized from the tile
    // and subtile dimensions.
    SoftReference<ILcdBufferSegment> segmentRef = (subTileSegmentRefs != null && subTileSegmentRefs[aSubTileRow][aSubTileColumn] != null) ? subTileSegmentRefs[aSubTileRow][aSubTileColumn] : null;

    ILcdBufferSegment segment = segmentRef != null ? segmentRef.get() : null;
    if (segment == null || !segment.isValid()) {
      ILcdBufferSegment buffer_segment = retrieveTile(aSubTileRow, aSubTileColumn);
      if (buffer_segment == null) {
        return (null);
      }

      // The grid is sized only after a read, because width, height and subtile size may be unknown
      // until the decoder reports them.
      if (subTileSegmentRefs == null) {
        // Ceiling division so a partial last column still gets a slot, e.g. width 1000 with
        // subtile width 256 gives (1000 + 255) / 256 = 4 columns.
        int column_count = fSubTileWidth <= 0 ? 1 : (fWidth + fSubTileWidth - 1) / fSubTileWidth;
        int row_count = fSubTileHeight <= 0 ? 1 : (fHeight + fSubTileHeight - 1) / fSubTileHeight;
        subTileSegmentRefs = new SoftReference[row_count][column_count];
      }

      subTileSegmentRefs[aSubTileRow][aSubTileColumn] = new SoftReference<ILcdBufferSegment>(buffer_segment);
      segment = buffer_segment;
    }

    return segment;
  }

  /**
   * Retrieves a tile.
   *
   * @param aSubTileRow    The subtile row of the tile to be retrieved.
   * @param aSubTileColumn The subtile column of the tile to be retrieved.
   * @return The tile.
   */
  protected ILcdBufferSegment retrieveTile(int aSubTileRow, int aSubTileColumn) {
    try {
      long time = 0;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Reading tile (" + aSubTileRow + ", " + aSubTileColumn + ") from ["
                      + (namePrefix == null && fURL != null ? fURL.toString() : fFileName)
                      + "]");
        time = System.currentTimeMillis();
      }
      // With a %R/%C file name pattern each subtile is a separate file read at row 0, column 0;
      // otherwise the row and column are passed to the decoder to pick a chunk of a single file or
      // URL.
      ILcdTileInfo tile_info = (namePrefix != null) ? fDecoder.readTile(buildTileName(aSubTileRow, aSubTileColumn),
                                                                        fImageIndex,
                                                                        fSubTileWidth,
                                                                        fSubTileHeight,
                                                                        0,
                                                                        0,
                                                                        fBuffer) : (fURL == null) ? fDecoder.readTile(
          fFileName,
          fImageIndex,
          fSubTileWidth,
          fSubTileHeight,
          aSubTileRow,
          aSubTileColumn,
          fBuffer) : fDecoder.readTile(fURL,
                                       fImageIndex,
                                       fSubTileWidth,
                                       fSubTileHeight,
                                       aSubTileRow,
                                       aSubTileColumn,
                                       fBuffer);
      if (sLogger.isTraceEnabled()) {
        time = System.currentTimeMillis() - time;
      }

      // The decoder may report a resolved URL, which later trace messages and URL-based reads use.
      fURL = tile_info.getURL();

      if (fWidth <= 0) {
        fWidth = tile_info.getWidth();
      }
      if (fHeight <= 0) {
        fHeight = tile_info.getHeight();
      }
      // The signed flag is derived from the decoded pixel size only when no size was given, so a
      // size passed to the constructor keeps the caller's signedness.
      if (fPixelSize <= 0) {
        fSigned = tile_info.getPixelSize() == 16;
      }
      // Type, pixel size and bit offset are always taken from the decoder and override constructor
      // values, unlike width, height and color model, which are kept when already set.
      fType = tile_info.getType();
      fPixelSize = tile_info.getPixelSize();
      fBitOffset = tile_info.getBitOffset();

      if (fColorModel == null) {
        fColorModel = tile_info.getColorModel();
        if (fColorModel instanceof IndexColorModel) {
          fColorModel = applyForcedTransparency((IndexColorModel) fColorModel);
        } else if (fColorModel instanceof DirectColorModel) {
          fColorModel = toArgbColorModel((DirectColorModel) fColorModel);
        } else if (fColorModel instanceof ComponentColorModel) {
          // Transform the color model to a direct color model.
          fColorModel = toDirectColorModel((ComponentColorModel) fColorModel);
        }
      }

      // A non-positive subtile size means the tile is not subtiled, so one subtile covers the
      // whole tile; this must follow the width and height update above.
      if (fSubTileWidth <= 0) {
        fSubTileWidth = fWidth;
      }
      if (fSubTileHeight <= 0) {
        fSubTileHeight = fHeight;
      }

      if (sLogger.isTraceEnabled()) {
        sLogger.trace(
            "Tile: " + fWidth + "x" + fHeight + ", subtile: " + fSubTileWidth + "x" + fSubTileHeight + ", " +
            fPixelSize + " bits/pixel, decoded in " + time + " ms");
      }

      return tile_info.getBufferSegment();
    } catch (TLcdCodecException ex) {
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("Can't read tile (" + aSubTileRow + ", " + aSubTileColumn + ") from ["
                      + (namePrefix == null && fURL != null ? fURL.toString() : fFileName)
                      + "]", this, ex);
      }
    } catch (RuntimeException ex) {
      if (sLogger.isWarnEnabled()) {
        sLogger.warn("Failed reading tile (" + aSubTileRow + ", " + aSubTileColumn +
                     ") from [" + (namePrefix == null && fURL != null ? fURL.toString() : fFileName) + "]", this, ex);
      }
    }

    // After a failed read with unknown size, the tile is given a 1x1 extent so getters that
    // trigger a read on a non-positive size do not keep retrying and image production does not
    // divide by zero.
    if (fWidth <= 0) {
      fSubTileWidth = 1;
      fWidth = 1;
    }
    if (fHeight <= 0) {
      fSubTileHeight = 1;
      fHeight = 1;
    }
    // This flag makes getTile return null from now on, so retrieveValue yields the default value
    // and image production fills subtiles with it.
    fIsAllDefault = true;
    return (null);
  }

  /**
   * Returns the model unchanged when no forced index is set; otherwise rebuilds a 256-entry model
   * with that index transparent.
   */
  private IndexColorModel applyForcedTransparency(IndexColorModel aIndexColorModel) {
    if (fForcedTransparentColorIndex < 0) {
      return aIndexColorModel;
    }

    // The arrays have 256 entries because the rebuilt model always has 256 entries, whatever the
    // size of the source map.
    byte[] r = new byte[256];
    byte[] g = new byte[256];
    byte[] b = new byte[256];
    aIndexColorModel.getReds(r);
    aIndexColorModel.getGreens(g);
    aIndexColorModel.getBlues(b);
    return new IndexColorModel(aIndexColorModel.getPixelSize(),
                               256,
                               r,
                               g,
                               b,
                               fForcedTransparentColorIndex >= 0 ? fForcedTransparentColorIndex : aIndexColorModel.getTransparentPixel());
  }

  private ColorModel toArgbColorModel(DirectColorModel aDirectColorModel) {
    // Use an opaque RGB color model if the direct color model does not have an alpha channel. A
    // model of 16 bits or fewer per pixel (e.g. 5-6-5 RGB) has no room for the alpha mask and is
    // kept.
    return aDirectColorModel.getNumComponents() == 3 && aDirectColorModel.getPixelSize() > 16 ?
           new DirectColorModel(32, aDirectColorModel.getRedMask(), aDirectColorModel.getGreenMask(), aDirectColorModel.getBlueMask(), 0xFF000000) :
           aDirectColorModel;
  }

  private ColorModel toDirectColorModel(ComponentColorModel aComponentColorModel) {
    // Only models with at least three color components and 24 bits per pixel are converted; others
    // are returned unchanged.
    if (aComponentColorModel.getNumColorComponents() >= 3 && aComponentColorModel.getPixelSize() >= 24) {
      // Try to determine the color masks to use (assume that each component has the same offset in all pixels)
      int red_mask = 0x0, green_mask = 0x0, blue_mask = 0x0, alpha_mask = 0x0;
      // Each component in turn is set to 1 in a zero pixel to find which color channel it feeds,
      // and that channel gets the byte at the component's position.
      for (int component = 0; component < aComponentColorModel.getNumComponents(); component++) {
        Object data = aComponentColorModel.getDataElements(0, null);
        switch (aComponentColorModel.getTransferType()) {
        case DataBuffer.TYPE_BYTE:
          ((byte[]) data)[component] = 1;
          break;
        case DataBuffer.TYPE_USHORT:
        case DataBuffer.TYPE_SHORT:
          ((short[]) data)[component] = 1;
          break;
        case DataBuffer.TYPE_INT:
          ((int[]) data)[component] = 1;
          break;
        }
        // Component n is mapped to byte n of the packed pixel, e.g. component 2 gives mask
        // 0xFF0000.
        int mask = 255 << (component << 3);
        if (aComponentColorModel.getRed(data) > 0) {
          red_mask |= mask;
        } else if (aComponentColorModel.getGreen(data) > 0) {
          green_mask |= mask;
        } else if (aComponentColorModel.getBlue(data) > 0) {
          blue_mask |= mask;
        } else if (aComponentColorModel.getAlpha(data) > 0) {
          alpha_mask |= mask;
        }
      }
      // Without an alpha component the pixels are made opaque by using the top byte as alpha.
      if (alpha_mask == 0) {
        alpha_mask = 0xFF000000;
      }
      return new DirectColorModel(32, red_mask, green_mask, blue_mask, alpha_mask);
    }

    return aComponentColorModel;
  }

  // Replaces the %R and %C placeholders of the file name by the subtile row and column.
  private String buildTileName(int aSubTileRow, int aSubTileColumn) {
    return (rowPrecedesColumn) ? (namePrefix + aSubTileRow + nameInfix + aSubTileColumn + nameSuffix) :
           (namePrefix + aSubTileColumn + nameInfix + aSubTileRow + nameSuffix);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Image createImage() {
    // This passes the color model as currently set, which may still be null before the first read;
    // the five-argument overload then falls back to getColorModel.
    return createImage(fColorModel);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Image createImage(ColorModel aColorModel) {
    return createImage(0, 0, getWidth(), getHeight(), aColorModel);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight) {
    return createImage(aX, aY, aWidth, aHeight, null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Image createImage(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
    ColorModel color_model = aColorModel != null ? aColorModel : getColorModel();
    return Toolkit.getDefaultToolkit().createImage(new MyImageProducer(aX, aY, aWidth, aHeight, color_model));
  }

  /**
   * Dropping the cached references and the failure flag means the next access reads from the
   * decoder again.
   */
  @Override
  public synchronized void dispose() {
    fIsAllDefault = false;
    subTileSegmentRefs = (SoftReference<ILcdBufferSegment>[][]) null;
    recentSegmentRef = null;
  }

  private class MyImageProducer implements ImageProducer {
    private int originX;
    private int originY;
    private int regionWidth;
    private int regionHeight;
    private ColorModel colorModel;
    private ImageConsumer imageConsumer;

    public MyImageProducer(int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
      originX = aX;
      originY = aY;
      regionWidth = aWidth;
      regionHeight = aHeight;
      colorModel = aColorModel;
    }

    @Override
    public void addConsumer(ImageConsumer aImageConsumer) {
      // Only one consumer is tracked; a new one replaces the previous one, and the image is
      // produced at once on the calling thread.
      imageConsumer = aImageConsumer;
      produceImage();
    }

    private void produceImage() {
      try {
        // Production needs the tile and subtile sizes to split the region, so a read is forced
        // when any of them is still unknown.
        if (fWidth <= 0 || fHeight <= 0 || fSubTileWidth <= 0 || fSubTileHeight <= 0) {
          getTile(0, 0);
        }
        imageConsumer.setDimensions(regionWidth, regionHeight);
        imageConsumer.setColorModel(colorModel);
        imageConsumer.setHints(ImageConsumer.SINGLEPASS | ImageConsumer.SINGLEFRAME);
        produceSubTiles(imageConsumer, originX, originY, regionWidth, regionHeight, colorModel);
        imageConsumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
      } catch (NullPointerException ex) {
        // Production stops silently, e.g. when the consumer was removed meanwhile.
      }
    }

    private void produceSubTiles(ImageConsumer aImageConsumer, int aX, int aY, int aWidth, int aHeight,
                                 ColorModel aColorModel) {
      // The region is split along subtile boundaries, e.g. x 200 and width 400 with subtile width
      // 256 gives columns 0 to 2.
      int col1 = aX / fSubTileWidth;
      int row1 = aY / fSubTileHeight;
      int col2 = (aX + aWidth - 1) / fSubTileWidth;
      int row2 = (aY + aHeight - 1) / fSubTileHeight;
      for (int row = row1; row <= row2; row++) {
        // Only the first row starts partway into a subtile and only the last row ends before its
        // end; rows between span the whole subtile height.
        int y = (row == row1) ? (aY % fSubTileHeight) : 0;
        int height = ((row == row2) ? (((aY + aHeight - 1) % fSubTileHeight) + 1) : fSubTileHeight) - y;
        // The offset places this piece relative to the region origin, as the consumer expects
        // coordinates within the produced image.
        int y_offset = row * fSubTileHeight + y - aY;
        for (int col = col1; col <= col2; col++) {
          int x = (col == col1) ? (aX % fSubTileWidth) : 0;
          int width = ((col == col2) ? (((aX + aWidth - 1) % fSubTileWidth) + 1) : fSubTileWidth) - x;
          int x_offset = col * fSubTileWidth + x - aX;
          produceSubTile(aImageConsumer, x_offset, y_offset, row, col, x, y, width, height, aColorModel);
        }
      }
    }

    private void produceSubTile(ImageConsumer aImageConsumer, int aXOffset, int aYOffset, int aSubTileRow,
                                int aSubTileColumn, int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel) {
      ILcdBufferSegment buffer_segment = getTile(aSubTileRow, aSubTileColumn);
      if (buffer_segment == null) {
        // For a missing subtile the default value fills the piece, as bytes for samples up to 8
        // bits and as ints otherwise, matching the pixel arrays of the readable path.
        if (fPixelSize <= 8) {
          byte[] values = new byte[aWidth * aHeight];
          Arrays.fill(values, (byte) fDefaultValue);
          aImageConsumer.setPixels(aXOffset, aYOffset, aWidth, aHeight, aColorModel, values, 0, aWidth);
        } else {
          int[] values = new int[aWidth * aHeight];
          Arrays.fill(values, fDefaultValue);
          aImageConsumer.setPixels(aXOffset, aYOffset, aWidth, aHeight, aColorModel, values, 0, aWidth);
        }
      } else {
        byte[] values = buffer_segment.getBuffer().getByte();
        int offset = buffer_segment.getOffset();
        if (fPixelSize <= 8) {
          produceByteRegion(aImageConsumer, aXOffset, aYOffset, aX, aY, aWidth, aHeight, values, offset, aColorModel);
        } else {
          produceIntRegion(aImageConsumer, aXOffset, aYOffset, aX, aY, aWidth, aHeight, values, offset, aColorModel);
        }
      }
    }

    private void produceByteRegion(ImageConsumer aImageConsumer, int aXOffset, int aYOffset, int aX, int aY,
                                   int aWidth, int aHeight, byte[] aValues, int aOffset, ColorModel aColorModel) {
      int offset = aOffset + aY * fSubTileWidth + aX;
      // A whole 8-bit subtile stored at array start with full width can be handed over in one
      // call; anything else is copied row by row.
      if ((fPixelSize == 8) && (offset == 0) && (aWidth == fSubTileWidth)) {
        aImageConsumer.setPixels(aXOffset, aYOffset, aWidth, aHeight, aColorModel, aValues, offset, fSubTileWidth);
        return;
      } else {
        byte[] pixels = new byte[aWidth];
        int index = aY * fSubTileWidth + aX;
        for (int y = 0; y < aHeight; y++) {
          switch (fPixelSize) {
          case 1:
            for (int x = 0; x < aWidth; x++) {
              pixels[x] = RasterSampleReader.readBit(aValues, aOffset, index++);
            }
            break;
          case 8:
            System.arraycopy(aValues, aOffset + index, pixels, 0, aWidth);
            index += aWidth;
            break;
          default:
            for (int x = 0; x < aWidth; x++) {
              pixels[x] = (byte) (int) RasterSampleReader.readBits(aValues, aOffset, index++, fPixelSize);
            }
            break;
          }
          // Skips the rest of the subtile row so the index points at the start of the region in
          // the next row.
          index += fSubTileWidth - aWidth;
          aImageConsumer.setPixels(aXOffset, aYOffset + y, aWidth, 1, aColorModel, pixels, 0, aWidth);
        }
      }
    }

    private void produceIntRegion(ImageConsumer aImageConsumer, int aXOffset, int aYOffset, int aX, int aY,
                                  int aWidth, int aHeight, byte[] aValues, int aOffset, ColorModel aColorModel) {
      int[] pixels = new int[aWidth];
      int index = aY * fSubTileWidth + aX;
      for (int y = 0; y < aHeight; y++) {
        switch (fPixelSize) {
        case 16:
          for (int x = 0; x < aWidth; x++) {
            // 16-bit samples are masked to 0 to 65535 for the image, whatever the signed setting
            // used by retrieveValue.
            pixels[x] = RasterSampleReader.readShort(aValues, aOffset, index++) & 0xFFFF;
          }
          break;
        case 24:
          for (int x = 0; x < aWidth; x++) {
            pixels[x] = RasterSampleReader.readInt24(aValues, aOffset, index++) | 0xff000000;
          }
          break;
        case 32:
          for (int x = 0; x < aWidth; x++) {
            pixels[x] = RasterSampleReader.readInt(aValues, aOffset, index++);
          }
          break;
        default:
          for (int x = 0; x < aWidth; x++) {
            pixels[x] = (int) RasterSampleReader.readBits(aValues, aOffset, index++, fPixelSize);
          }
          break;
        }
        index += fSubTileWidth - aWidth;
        aImageConsumer.setPixels(aXOffset, aYOffset + y, aWidth, 1, aColorModel, pixels, 0, aWidth);
      }
    }

    @Override
    public boolean isConsumer(ImageConsumer aImageConsumer) {
      return aImageConsumer == imageConsumer;
    }

    @Override
    public void removeConsumer(ImageConsumer aImageConsumer) {
      if (aImageConsumer == imageConsumer) {
        imageConsumer = null;
      }
    }

    @Override
    public void startProduction(ImageConsumer aImageConsumer) {
      addConsumer(aImageConsumer);
    }

    @Override
    public void requestTopDownLeftRightResend(ImageConsumer aImageConsumer) {
      addConsumer(aImageConsumer);
    }
  }
}
