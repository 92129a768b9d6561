package com.luciad.format.raster;

import com.luciad.internal.format.raster.PixelReader;
import com.luciad.internal.format.raster.RasterSettings;
import com.luciad.internal.util.logging.LogConfig;
import com.luciad.util.ApplicationException;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferSegment2;
import com.luciad.util.Disposable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.lang.ref.SoftReference;
import java.net.URL;

/**
 * A class of Raster that encapsulates tiled image data.
 * <p>
 * By default the loaded data is cached in a SoftReference. Due to the fact that the data is stored in a SoftReference,
 * the data can be garbage collected if the Java Virtual Machine runs low on memory.
 * <p>
 * TiledRasters are constructed by providing a file name that is a pattern-string with %R respresenting
 * the row and %C the column number as an argument to the constructor.
 * <p>
 * The decoding of the tiles is taken care of by an ImageDecoder.
 */
public class TiledRaster implements RasterData, Disposable {

  /**
   * Shared by all instances; the trace setters replace it, so enabling instance trace on one
   * raster affects the logger every raster uses.
   */
  private static Logger sLogger = LoggerFactory.getLogger( TiledRaster.class.getName() );

  public static void setClassTraceOn( boolean b ) {
    sLogger = LogConfig.withClassTrace( sLogger, b );

  }

  public void setTraceOn( boolean b ) {
    sLogger = LogConfig.withInstanceTrace( sLogger, this, b );
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  protected URL sourceUrl;
  protected String fileName;
  protected int imageIndex;
  private String pathPrefix = null;
  private String pathMiddle = null;
  private String pathSuffix = null;
  private boolean rowFirst;

  /**
   * The dimensions, tile size, pixel size and color model start at -1 or null when unknown and are
   * filled in from the first decoded tile; getters that find them unset decode tile (0,0) first.
   */
  protected volatile int fWidth;
  protected volatile int fHeight;
  protected volatile int tileWidth;
  protected volatile int tileHeight;

  protected ImageDecoder tileSource;
  protected Buffer2 fBuffer;
  protected int fDefaultValue;
  protected volatile ColorModel fColorModel;
  protected int fForcedTransparentColorIndex = -1;

  //Cached raster info
  protected volatile int fType = -1;
  protected volatile int bitOffset = -1;
  protected volatile int fPixelSize = -1;
  protected volatile boolean sixteenBit = false;


  protected volatile boolean allDefault = false;
  /**
   * Indexed [tileRow][tileColumn]; allocated only after the first successful load, when the raster
   * and tile sizes are known. A cleared reference or an invalid segment causes a reload.
   */
  private volatile SoftReference<BufferSegment2>[][] tileCache = null;

  /**
   * One-entry shortcut for retrieveValue: consecutive reads in the same tile skip the cache array
   * lookup. Origins are pixel coordinates of that tile's top-left corner.
   */
  private SoftReference<BufferSegment2> lastTile;
  private int lastTileOriginX;
  private int lastTileOriginY;

  /**
   * Constructs a TiledRaster from the tileSource and a fileName.
   *
   * @param fileName   the file name - this file name is used as a pattern-string with %R as the row index number and
   *                   %C as the column index number that will indicate a specific tile file name
   * @param tileSource The tileSource as a ImageDecoder
   * @param buffer     The buffer that will hold the decoded tile.
   */
  public TiledRaster( String fileName, int imageIndex, ImageDecoder tileSource, Buffer2 buffer ) {
    // Passes -1 for every size so width, height and tile size are all taken from the first decoded
    // tile.
    this( fileName, imageIndex, -1, -1, -1, -1, tileSource, buffer, -1, 0, null );
  }

  /**
   * Constructs a TiledRaster from the tileSource and a fileName.
   *
   * @param fileName     the file name - this file name is used as a pattern-string with %R as the row index number
   *                     and %C as the column index number that will indicate a specific tile file name
   * @param tileSource   The tileSource as a ImageDecoder
   * @param buffer       The buffer that will hold the decoded tile.
   * @param pixelSize    The pixel size of the tile raster
   * @param defaultValue The default value that will be returned for undefined pixels in the tile raster
   */
  public TiledRaster( String fileName, int imageIndex, ImageDecoder tileSource, Buffer2 buffer, int pixelSize, int defaultValue ) {
    this( fileName, imageIndex, -1, -1, -1, -1, tileSource, buffer, pixelSize, defaultValue, null );
  }

  /**
   * Constructs a TiledRaster from the tileSource and a fileName.
   *
   * @param fileName     the file name - this file name is used as a pattern-string with %R as the row index number and
   *                     %C as the column index number that will indicate a specific tile file name
   * @param tileWidth    The tile width of all tile objects in the tileSource
   * @param tileHeight   The tile height of all tile objects in the tileSource
   * @param tileSource   The tileSource as a ImageDecoder
   * @param buffer       The buffer that will hold the decoded tile.
   * @param pixelSize    The pixel size of the tile raster
   * @param defaultValue The default value that will be returned for undefined pixels in the tile raster
   */
  public TiledRaster( String fileName, int imageIndex, int tileWidth, int tileHeight, ImageDecoder tileSource, Buffer2 buffer, int pixelSize, int defaultValue ) {
    this( fileName, imageIndex, -1, -1, tileWidth, tileHeight, tileSource, buffer, pixelSize, defaultValue, null );
  }

  /**
   * Constructs a TiledRaster from the tileSource and a fileName. The sixteen bit flag is set when the pixel size is 16.
   *
   * @param fileName     the file name - this file name is used as a pattern-string with %R as the row index number and
   *                     %C as the column index number that will indicate a specific tile file name
   * @param width        The raster width
   * @param height       The raster height
   * @param tileWidth    The tile width of all tile objects in the tileSource
   * @param tileHeight   The tile height of all tile objects in the tileSource
   * @param tileSource   The tileSource as a ImageDecoder
   * @param buffer       The buffer that will hold the decoded tile.
   * @param defaultValue The default value that will be returned for undefined pixels.
   * @param pixelSize    The pixelSize of the raster data.
   * @param colorModel   The ColorModel
   */
  public TiledRaster( String fileName, int imageIndex, int width, int height, int tileWidth, int tileHeight, ImageDecoder tileSource, Buffer2 buffer, int pixelSize, int defaultValue, ColorModel colorModel ) {
    // Sixteen-bit signed reading is switched on only when the pixel size is exactly 16.
    this( fileName, imageIndex, width, height, tileWidth, tileHeight, tileSource, buffer, pixelSize, defaultValue, colorModel, pixelSize == 16 );
  }

  /**
   * Constructs a TiledRaster from the tileSource and a sourceUrl.
   *
   * @param sourceUrl  the URL for the file or resource that is represented by this tile object
   * @param tileSource The tileSource as a ImageDecoder
   * @param buffer     The buffer that will hold the decoded tile.
   */
  public TiledRaster( URL sourceUrl, int imageIndex, ImageDecoder tileSource, Buffer2 buffer ) {
    this( sourceUrl, imageIndex, -1, -1, -1, -1, tileSource, buffer, -1, 0, null );
  }

  /**
   * Constructs a TiledRaster from the tileSource and a sourceUrl.
   *
   * @param sourceUrl    the URL for the file or resource that is represented by this tile object
   * @param tileSource   The tileSource as a ImageDecoder
   * @param buffer       The buffer that will hold the decoded tile.
   * @param pixelSize    The pixel size of the tile raster
   * @param defaultValue The default value that will be returned for undefined pixels in the tile raster
   */
  public TiledRaster( URL sourceUrl, int imageIndex, ImageDecoder tileSource, Buffer2 buffer, int pixelSize, int defaultValue ) {
    this( sourceUrl, imageIndex, -1, -1, -1, -1, tileSource, buffer, pixelSize, defaultValue, null );
  }

  /**
   * Constructs a TiledRaster from the tileSource and a sourceUrl.
   *
   * @param sourceUrl    the URL for the file or resource that is represented by this tile object
   * @param tileWidth    The tile width of all tile objects in the tileSource
   * @param tileHeight   The tile height of all tile objects in the tileSource
   * @param tileSource   The tileSource as a ImageDecoder
   * @param buffer       The buffer that will hold the decoded tile.
   * @param pixelSize    The pixel size of the tile raster
   * @param defaultValue The default value that will be returned for undefined pixels in the tile raster
   */
  public TiledRaster( URL sourceUrl, int imageIndex, int tileWidth, int tileHeight, ImageDecoder tileSource, Buffer2 buffer, int pixelSize, int defaultValue ) {
    this( sourceUrl, imageIndex, -1, -1, tileWidth, tileHeight, tileSource, buffer, pixelSize, defaultValue, null );
  }

  public TiledRaster( String fileName, int imageIndex, int _fWidth, int _fHeight, int _tileWidth, int _tileHeight, ImageDecoder _tileSource, Buffer2 _fBuffer, int _fPixelSize,
                      int _fDefaultValue, ColorModel _fColorModel, boolean _sixteenbit ) {
    this.fileName = fileName;
    sourceUrl = null;
    this.imageIndex = imageIndex;

    this.fWidth = _fWidth;
    this.fHeight = _fHeight;
    tileWidth = _tileWidth;
    tileHeight = _tileHeight;

    tileSource = _tileSource;
    fBuffer = _fBuffer;
    fPixelSize = _fPixelSize;
    fDefaultValue = _fDefaultValue;
    fColorModel = _fColorModel;
    sixteenBit = _sixteenbit;

    parseFileNamePattern();
  }

  /**
   * Has no pattern parsing, so pathPrefix stays null and tiles are always decoded through
   * decodeUrl with row and column.
   */
  public TiledRaster( URL sourceUrl, int imageIndex, int _fWidth, int _fHeight, int _tileWidth, int _tileHeight, ImageDecoder _tileSource, Buffer2 _fBuffer, int _fPixelSize,
                      int _fDefaultValue, ColorModel _fColorModel ) {
    this.fileName = null;
    this.sourceUrl = sourceUrl;
    this.imageIndex = imageIndex;

    this.fWidth = _fWidth;
    this.fHeight = _fHeight;
    tileWidth = _tileWidth;
    tileHeight = _tileHeight;

    tileSource = _tileSource;
    fBuffer = _fBuffer;
    fPixelSize = _fPixelSize;
    fDefaultValue = _fDefaultValue;
    fColorModel = _fColorModel;
    sixteenBit = _fPixelSize == 16;
  }

  /**
   * Constructs a TiledRaster from the tileSource and a fileName.
   *
   * @param fileName     the file name - this file name is used as a pattern-string with %R as the row index number and
   *                     %C as the column index number that will indicate a specific tile file name
   * @param tileSource   The tileSource as a ImageDecoder
   * @param width        Not used
   * @param height       Not used
   * @param pixelSize    The pixel size of the tile raster
   * @param buffer       The buffer that will hold the decoded tile.
   * @param defaultValue The default value that will be returned for undefined pixels in the tile raster
   */
  public TiledRaster( String fileName, int imageIndex, ImageDecoder tileSource, int width, int height, int pixelSize, Buffer2 buffer, int defaultValue ) {
    this( fileName, imageIndex, -1, -1, -1, -1, tileSource, buffer, pixelSize, defaultValue, null );
  }

  /**
   * Constructs a TiledRaster from the tileSource and a fileName.
   *
   * @param fileName     the file name - this file name is used as a pattern-string with %R as the row index number and
   *                     %C as the column index number that will indicate a specific tile file name
   * @param tileSource   The tileSource as a ImageDecoder
   * @param tileWidth    The tile width of all tile objects in the tileSource
   * @param tileHeight   The tile height of all tile objects in the tileSource
   * @param width        Not used
   * @param height       Not used
   * @param pixelSize    The pixel size of the tile raster
   * @param buffer       The buffer that will hold the decoded tile.
   * @param defaultValue The default value that will be returned for undefined pixels in the tile raster
   */
  public TiledRaster( String fileName, int imageIndex, int tileWidth, int tileHeight, ImageDecoder tileSource, int width, int height, int pixelSize, Buffer2 buffer, int defaultValue ) {
    this( fileName, imageIndex, -1, -1, tileWidth, tileHeight, tileSource, buffer, pixelSize, defaultValue, null );
  }

  /**
   * Constructs a TiledRaster from the tileSource and a fileName.
   *
   * @param fileName        the file name - this file name is used as a pattern-string with %R as the row index number and
   *                        %C as the column index number that will indicate a specific tile file name
   * @param width           The raster width
   * @param height          The raster height
   * @param tileWidth       The tile width of all tile objects in the tileSource
   * @param tileHeight      The tile height of all tile objects in the tileSource
   * @param tileSource      The tileSource as a ImageDecoder
   * @param pixelSize       Not used
   * @param defaultValue    Not used
   * @param bitDepth        The pixel size of the tile raster
   * @param buffer          The buffer that will hold the decoded tile.
   * @param samplesPerPixel The default value that will be returned for undefined pixels in the tile raster
   * @param colorModel      The ColorModel
   */
  public TiledRaster( String fileName, int imageIndex, int width, int height, int tileWidth, int tileHeight, ImageDecoder tileSource, int pixelSize, int defaultValue, int bitDepth, Buffer2 buffer, int samplesPerPixel, ColorModel colorModel ) {
    // bitDepth becomes the pixel size and samplesPerPixel the default value; pixelSize and
    // defaultValue are dropped.
    this( fileName, imageIndex, width, height, tileWidth, tileHeight, tileSource, buffer, bitDepth, samplesPerPixel, colorModel );
  }

  /**
   * Constructs a TiledRaster from the tileSource and a sourceUrl.
   *
   * @param sourceUrl    the URL for the file or resource that is represented by this tile object
   * @param tileSource   The tileSource as a ImageDecoder
   * @param width        Not used
   * @param height       Not used
   * @param pixelSize    The pixel size of the tile raster
   * @param buffer       The buffer that will hold the decoded tile.
   * @param defaultValue The default value that will be returned for undefined pixels in the tile raster
   */
  public TiledRaster( URL sourceUrl, int imageIndex, ImageDecoder tileSource, int width, int height, int pixelSize, Buffer2 buffer, int defaultValue ) {
    this( sourceUrl, imageIndex, -1, -1, -1, -1, tileSource, buffer, pixelSize, defaultValue, null );
  }

  /**
   * Constructs a TiledRaster from the tileSource and a sourceUrl.
   *
   * @param sourceUrl    the URL for the file or resource that is represented by this tile object
   * @param tileWidth    The tile width of all tile objects in the tileSource
   * @param tileHeight   The tile height of all tile objects in the tileSource
   * @param tileSource   The tileSource as a ImageDecoder
   * @param width        Not used
   * @param height       Not used
   * @param pixelSize    The pixel size of the tile raster
   * @param defaultValue The default value that will be returned for undefined pixels in the tile raster
   * @param buffer       The buffer that will hold the decoded tile.
   */
  public TiledRaster( URL sourceUrl, int imageIndex, int tileWidth, int tileHeight, ImageDecoder tileSource, int width, int height, int pixelSize, Buffer2 buffer, int defaultValue ) {
    this( sourceUrl, imageIndex, -1, -1, tileWidth, tileHeight, tileSource, buffer, pixelSize, defaultValue, null );
  }

  /**
   * Constructs a TiledRaster from the tileSource and a sourceUrl.
   *
   * @param sourceUrl       the URL for the file or resource that is represented by this tile object
   * @param width           The raster width
   * @param height          The raster height
   * @param tileWidth       The tile width of all tile objects in the tileSource
   * @param tileHeight      The tile height of all tile objects in the tileSource
   * @param tileSource      The tileSource as a ImageDecoder
   * @param pixelSize       Not used
   * @param defaultValue    Not used
   * @param bitDepth        The pixel size of the tile raster
   * @param buffer          The buffer that will hold the decoded tile.
   * @param samplesPerPixel The default value that will be returned for undefined pixels in the tile raster
   * @param colorModel      The ColorModel
   */
  public TiledRaster( URL sourceUrl, int imageIndex, int width, int height, int tileWidth, int tileHeight, ImageDecoder tileSource, int pixelSize, int defaultValue, int bitDepth, Buffer2 buffer, int samplesPerPixel, ColorModel colorModel ) {
    this( sourceUrl, imageIndex, width, height, tileWidth, tileHeight, tileSource, buffer, bitDepth, samplesPerPixel, colorModel );
  }

  /**
   * Set the sourceUrl property.
   *
   * @param sourceUrl The url that points to the raster resource
   */
  public void setSourceUrl( URL sourceUrl ) {
    this.sourceUrl = sourceUrl;
  }

  /**
   * Get the Url of the underlying raster source.
   *
   * @return result The Url of the raster source
   */
  public URL getSourceUrl() {
    return sourceUrl;
  }

  /**
   * Sets the file name, or %R/%C file name pattern, of the raster resource.
   *
   * @param fileName The name of the location of the raster resource
   */
  public void setFileName( String fileName ) {
    this.fileName = fileName;
    pathPrefix = null;
    if ( fileName != null ) {
      parseFileNamePattern();
    }
  }

  private void parseFileNamePattern() {
    // Both %R and %C must be present for pattern mode; with only one of them the name is passed to
    // the decoder unchanged with the tile row and column as arguments.
    int mpos = fileName.indexOf( "%R" );
    int npos = fileName.indexOf( "%C" );
    if ( mpos < 0 || npos < 0 ) {
      //no %R/%C pattern: the file name is used as is
      return;
    }

    //where is %R ? left of %C?
    rowFirst = mpos < npos;
    if ( rowFirst ) {
      //%R first
      pathPrefix = fileName.substring( 0, mpos );
      pathMiddle = fileName.substring( mpos + 2, npos );
      pathSuffix = fileName.substring( npos + 2 );
    }
    else {
      //%C first
      pathPrefix = fileName.substring( 0, npos );
      pathMiddle = fileName.substring( npos + 2, mpos );
      pathSuffix = fileName.substring( mpos + 2 );
    }
  }

  /**
   * Returns the file name, or %R/%C file name pattern, of the raster resource.
   *
   * @return result The file name
   */
  public String getFileName() {
    return fileName;
  }

  /**
   * Set the index of the image in the container file. It is passed to the ImageDecoder when a tile is decoded.
   *
   * @param imageIndex The index idnetifying the img in the container file
   */
  public void setImageIndex( int imageIndex ) {
    this.imageIndex = imageIndex;
  }

  /**
   * Returns the index of the image in the container file that is passed to the ImageDecoder when a tile is decoded.
   *
   * @return result The index
   */
  public int getImageIndex() {
    return imageIndex;
  }

  /* to better ensure that the sixteenbit property is accurate it is best set before any decoding takes place.
 */
  public void setSixteenBit( boolean sixteenBit ) {
    this.sixteenBit = sixteenBit;
  }

  /**
   * A negative pixel size means no tile has been decoded yet; loading tile (0,0) may set
   * sixteenBit from the decoded pixel size.
   */
  public boolean isSixteenBit() {
    if ( fPixelSize < 0 ) {
      getCachedTile( 0, 0 );
    }
    return sixteenBit;
  }

  /**
   * Sets the Width of this Raster.
   *
   * @param width Width of this TiledRaster.
   */
  public void setWidth( int width ) {
    this.fWidth = width;
  }

  /**
   * Get the width of the entire Raster as an pixel based dimension.
   *
   * @return The width of this raster.
   */
  @Override
  public int getWidth() {
    // A non-positive width is resolved by decoding tile (0,0). If that decode fails, loadTile sets
    // the width to 1.
    if ( fWidth <= 0 ) {
      getCachedTile( 0, 0 );
    }

    return fWidth;
  }

  /**
   * Sets the Height of this Raster.
   *
   * @param height Height of this TiledRaster.
   */
  public void setHeight( int height ) {
    this.fHeight = height;
  }

  /**
   * Get the height of the entire Raster as an pixel based dimension.
   *
   * @return The height of this raster.
   */
  @Override
  public int getHeight() {
    if ( fHeight <= 0 ) {
      getCachedTile( 0, 0 );
    }

    return fHeight;
  }

  /**
   * Specifies the data type of this Raster: 0 for byte, 1 for short or 2 for int data.
   *
   * @return The data type.
   */
  @Override
  public int getType() {
    if ( fPixelSize < 0 ) {
      getCachedTile( 0, 0 );
    }

    // Maps the bit count to the type code: 17 bits or more give 2 (int), 9 to 16 give 1 (short), 8
    // or fewer give 0 (byte).
    return fPixelSize > 16 ? 2 : fPixelSize > 8 ? 1 : 0;
  }

  /**
   * Returns the pixel size of this Raster.
   *
   * @return pixel size
   */
  @Override
  public int getPixelSize() {
    if ( fPixelSize < 0 ) {
      getCachedTile( 0, 0 );
    }

    return fPixelSize;
  }

  /**
   * Returns the bitOffset of this Raster.
   *
   * @return bitOffset
   */
  public int getBitOffset() {
    if ( bitOffset < 0 ) {
      getCachedTile( 0, 0 );
    }

    return bitOffset;
  }

  /**
   * Set the ColorModel for this Raster.
   *
   * @param colorModel The color model to be set.
   */
  public void setColorModel( ColorModel colorModel ) {
    this.fColorModel = colorModel;
  }

  /**
   * Get the ColorModel for this Raster.
   *
   * @return The current color model.
   */
  @Override
  public ColorModel getColorModel() {
    if ( fColorModel == null ) {
      getCachedTile( 0, 0 );
    }

    return fColorModel;
  }

  @Override
  public boolean isAllDefault() {
    // A null cache means no tile has loaded successfully yet, so the allDefault flag may still be
    // stale; one load attempt decides it.
    if ( tileCache == null ) {
      getCachedTile( 0, 0 );
    }

    return allDefault;
  }

  /**
   * Sets the color index that is made transparent in an IndexColorModel read from the tiles.
   * A negative index leaves that color model unchanged.
   *
   * @param index Transparent color index.
   */
  public void setForcedTransparentColorIndex( int index ) {
    fForcedTransparentColorIndex = index;
  }

  /**
   * Returns the color index that is made transparent in an IndexColorModel read from the tiles.
   * A negative index leaves that color model unchanged.
   *
   * @return Transparent color index.
   */
  public int getForcedTransparentColorIndex() {
    return fForcedTransparentColorIndex;
  }

  public ImageDecoder getTileSource() {
    return tileSource;
  }

  /**
   * Returns the nominal width of a tile in this data model, measured in pixels.
   *
   * @return Nominal width of a tile in this data model, measured in pixels.
   */
  @Override
  public int getTileWidth() {
    // A non-positive tile size means the raster is a single tile covering the whole image.
    return tileWidth <= 0 ? getWidth() : tileWidth;
  }

  /**
   * Returns the nominal height of a tile in this data model, measured in pixels.
   *
   * @return Nominal height of a tile in this data model, measured in pixels.
   */
  @Override
  public int getTileHeight() {
    return tileHeight <= 0 ? getHeight() : tileHeight;
  }

  /**
   * Retrieve a pixel of this Raster.
   *
   * @param x Column of pixel to be retrieved.
   * @param y Row of raster data to be retrieved.
   * @return The value of the pixel.
   * @see RasterData#retrieveValue(int,int)
   */
  @Override
  public synchronized int retrieveValue( int x, int y ) {
    // Bounds are checked against the full raster size, which may trigger the first tile decode.
    if ( x < 0 || x >= getWidth() || y < 0 || y >= getHeight() ) {
      throw new IllegalArgumentException( "Pixel coordinate out of bounds: (" + x + "," + y + ")" );
    }
    BufferSegment2 bs = lastTile != null ? lastTile.get() : null;
    int rx, ry;
    // Reuses the remembered tile only while its reference is alive, the pixel falls inside it and
    // the segment is still valid; the assignments to rx and ry happen in the condition, so they
    // are set only on this path.
    if ( bs == null || (rx = x - lastTileOriginX) < 0 || rx >= tileWidth || (ry = y - lastTileOriginY) < 0 || ry >= tileHeight || !bs.isValid() ) {
      // With unknown tile sizes every pixel maps to tile (0,0).
      int tx = tileWidth <= 0 ? 0 : x / tileWidth;
      int ty = tileHeight <= 0 ? 0 : y / tileHeight;
      bs = getCachedTile( ty, tx );
      if ( bs == null ) {
        // Failed loads yield the default value for the pixel, not an exception, unless the
        // read-error setting makes loadTile throw.
        return fDefaultValue;
      }

      // remember last tile/origin
      lastTile = new SoftReference<>( bs );
      lastTileOriginX = tileWidth <= 0 ? 0 : tx * tileWidth;
      lastTileOriginY = tileHeight <= 0 ? 0 : ty * tileHeight;
      // loadTile has replaced non-positive tile sizes by the raster size, so the modulo no longer
      // divides by zero here. Example: tile 256 wide, x=600 gives tile column 2, origin 512, rx
      // 88.
      rx = x % tileWidth;
      ry = y % tileHeight;
    }
    byte[] bi = bs.getBuffer().getData();
    int offset = bs.getOffset();
    // Pixel index within the tile, row-major over the full tile width; PixelReader turns it into a
    // byte or bit position from the segment offset.
    int ind = ry * tileWidth + rx;

    switch ( fPixelSize ) {
      case 24:
        // 24-bit pixels are forced fully opaque by setting the alpha byte.
        return PixelReader.readInt24( bi, offset, ind ) | 0xFF000000;
      case 32:
        return PixelReader.readInt32( bi, offset, ind );
      case 8:
        // The sixteenBit flag selects signed reads for 8- and 16-bit data, so unsigned samples
        // must leave it false.
        return sixteenBit ? PixelReader.readSignedByte( bi, offset, ind ) : PixelReader.readUnsignedByte( bi, offset, ind );
      case 16:
        return sixteenBit ? PixelReader.readSignedShort( bi, offset, ind ) : PixelReader.readUnsignedShort( bi, offset, ind );
      case 1:
        return PixelReader.readBit( bi, offset, ind );
      default:
        return (int) PixelReader.readBits( bi, offset, ind, fPixelSize );
    }
  }

  /**
   * Synchronized because it mutates the cache, the raster metadata and allDefault. Once any load
   * fails, allDefault makes every later call return null until dispose.
   */
  final synchronized BufferSegment2 getCachedTile( int tileRow, int tileColumn ) {
    // no point trying to load tile again
    if ( allDefault ) {
      return null;
    }

    //check cache for tile
    SoftReference<BufferSegment2> t = tileCache != null && tileCache[tileRow][tileColumn] != null ? tileCache[tileRow][tileColumn] : null;
    BufferSegment2 bs = t != null ? t.get() : null;
    if ( bs != null && bs.isValid() ) {
      return bs; // we have a tile!
    }
    //load the tile
    BufferSegment2 newTile = loadTile( tileRow, tileColumn );
    //allocate the tile cache once the raster dimensions are known
    if ( newTile != null ) {
      if ( tileCache == null ) {
        // Ceiling division: width 1000 with 256-wide tiles gives 4 tile columns.
        int tilesPerWidth = tileWidth <= 0 ? 1 : (fWidth + tileWidth - 1) / tileWidth;
        int tilesPerHeight = tileHeight <= 0 ? 1 : (fHeight + tileHeight - 1) / tileHeight;
        //noinspection unchecked
        tileCache = new SoftReference[tilesPerHeight][tilesPerWidth];
      }
      // Only successful loads are cached; a null result is recorded solely via allDefault.
      tileCache[tileRow][tileColumn] = new SoftReference<>( newTile );
    }
    bs = newTile;
    return bs;
  }

  /**
   * Decodes one tile and, as a side effect, fills in any raster metadata still unknown. On failure
   * it fixes unknown sizes to 1, sets allDefault and returns null.
   */
  protected BufferSegment2 loadTile( int tileRow, int tileColumn ) {
    try {
      long time = 0;
      if ( sLogger.isTraceEnabled() ) {
        String fn = pathPrefix != null ? fileName : sourceUrl != null ? sourceUrl.toString() : fileName;
        sLogger.trace( "Reading tile (" + tileRow + ", " + tileColumn + ") from [" + fn + "]" );
        time = System.currentTimeMillis();
      }

      // Pattern mode decodes a whole file per tile, so row and column 0 are passed; otherwise the
      // decoder picks the tile by row and column from one file or URL.
      DecodedRaster df = pathPrefix != null
                         ? tileSource.decodeFile( buildTileName( tileRow, tileColumn ), imageIndex, tileWidth, tileHeight, 0, 0, fBuffer )
                         : sourceUrl == null
                           ? tileSource.decodeFile( fileName, imageIndex, tileWidth, tileHeight, tileRow, tileColumn, fBuffer )
                           : tileSource.decodeUrl( sourceUrl, imageIndex, tileWidth, tileHeight, tileRow, tileColumn, fBuffer );

      if ( sLogger.isTraceEnabled() ) {
        time = System.currentTimeMillis() - time;
      }

      // The decoder's URL replaces the stored one, so later loads without a pattern go through
      // decodeUrl.
      sourceUrl = df.getSourceUrl();

      if ( fWidth <= 0 ) {
        fWidth = df.getWidth();
      }
      if ( fHeight <= 0 ) {
        fHeight = df.getHeight();
      }
      // sixteenBit is derived only on the first decode; a value set before then by the constructor
      // or setter is overwritten only while the pixel size is still unknown.
      if ( fPixelSize <= 0 ) {
        sixteenBit = df.getPixelSize() == 16;
      }

      fType = df.getType();
      fPixelSize = df.getPixelSize();
      bitOffset = df.getBitOffset();

      // A color model supplied by the caller is kept as is; only one from the decoder is
      // converted.
      if ( fColorModel == null ) {
        //ascertain the color model
        fColorModel = df.getColorModel();

        if ( fColorModel instanceof IndexColorModel ) {
          fColorModel = convertIndexColorModel( (IndexColorModel) fColorModel );
        }
        else if ( fColorModel instanceof DirectColorModel ) {
          fColorModel = convertDirectColorModel( (DirectColorModel) fColorModel );
        }
        else if ( fColorModel instanceof ComponentColorModel ) {
          fColorModel = convertComponentColorModel( (ComponentColorModel) fColorModel );
        }
      }


      // Must run after width and height are known, since single-tile rasters take the full raster
      // size as tile size.
      if ( tileWidth <= 0 ) {
        tileWidth = fWidth;
      }
      if ( tileHeight <= 0 ) {
        tileHeight = fHeight;
      }

      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Tile: " + fWidth + "x" + fHeight + ", subtile: " + tileWidth + "x" + tileHeight + ", " + fPixelSize + " bits/pixel, decoded in " + time + " ms" );
      }

      return df.getBufferSegment();
    }
    catch ( ApplicationException ae ) {
      if ( sLogger.isTraceEnabled() ) {
        String fn = pathPrefix == null && sourceUrl != null ? sourceUrl.toString() : fileName;
        sLogger.trace( "Can't read tile (" + tileRow + ", " + tileColumn + ") from [" + fn + "]", this, ae );
      }
      // By default read errors are swallowed and the raster becomes all default; the setting turns
      // them into a RuntimeException.
      if ( RasterSettings.FAIL_ON_READ_ERROR.getValue().booleanValue() ) {
        throw new RuntimeException( RasterSettings.FAIL_ON_READ_ERROR.getKey(), ae );
      }
    }
    catch ( RuntimeException rex ) {
      if ( sLogger.isWarnEnabled() ) {
        String fn = pathPrefix == null && sourceUrl != null ? sourceUrl.toString() : fileName;
        sLogger.warn( "Failed reading tile (" + tileRow + ", " + tileColumn + ") from [" + fn + "]", this, rex );
      }
    }

    // Width and height of 1 keep later divisions and cache sizing from using zero or negative
    // values.
    if ( fWidth <= 0 ) {
      fWidth = 1;
      tileWidth = 1;
    }
    if ( fHeight <= 0 ) {
      fHeight = 1;
      tileHeight = 1;
    }
    allDefault = true;
    return null;
  }

  private IndexColorModel convertIndexColorModel( IndexColorModel icm ) {
    // only change the ICM if there is a forcedTransparentColorIndex override
    if ( fForcedTransparentColorIndex < 0 ) {
      return icm;
    }

    // Palettes are read into fixed 256-entry arrays and the new model always has 256 entries.
    byte[] reds = new byte[256];
    byte[] greens = new byte[256];
    byte[] blues = new byte[256];
    icm.getReds( reds );
    icm.getGreens( greens );
    icm.getBlues( blues );

    return new IndexColorModel(
        icm.getPixelSize(),
        256,
        reds,
        greens,
        blues,
        fForcedTransparentColorIndex >= 0 ?
        fForcedTransparentColorIndex :
        icm.getTransparentPixel() );
  }

  private ColorModel convertDirectColorModel( DirectColorModel dcm ) {
    if ( dcm.getNumComponents() == 3 && dcm.getPixelSize() > 16 ) {
      // A three-component direct model of more than 16 bits gets a fixed opaque alpha mask so its
      // pixels draw opaque in a 32-bit model.
      return new DirectColorModel( 32, dcm.getRedMask(), dcm.getGreenMask(), dcm.getBlueMask(), 0xFF000000 );
    }
    else {
      return dcm;
    }
  }

  private ColorModel convertComponentColorModel( ComponentColorModel ccm ) {
    // Only models with at least three color components and 24 or more bits are turned into a
    // packed DirectColorModel.
    if ( ccm.getNumColorComponents() < 3 || ccm.getPixelSize() < 24 ) {
      return ccm;
    }

    int redMask = 0;
    int greenMask = 0;
    int blueMask = 0;
    int alphaMask = 0;
    for ( int c = 0; c < ccm.getNumComponents(); c++ ) {
      // Builds a pixel with only component c set to 1 and asks which color channel responds, to
      // find which byte holds each channel.
      Object array = ccm.getDataElements( 0, null );

      switch ( ccm.getTransferType() ) {
        case DataBuffer.TYPE_BYTE:
          ((byte[]) array)[c] = (byte) 1;
          break;
        case DataBuffer.TYPE_USHORT:
        case DataBuffer.TYPE_SHORT:
          ((short[]) array)[c] = (short) 1;
          break;
        case DataBuffer.TYPE_INT:
          ((int[]) array)[c] = 1;
          break;
      }

      // Assumes one byte per component: component c occupies bits 8c to 8c+7, e.g. c=2 gives
      // 0x00FF0000.
      int comp = 0xFF << (c << 3);

      int r = ccm.getRed( array );
      if ( r > 0 ) {
        redMask |= comp;
        continue;
      }
      int g = ccm.getGreen( array );
      if ( g > 0 ) {
        greenMask |= comp;
        continue;
      }
      int b = ccm.getBlue( array );
      if ( b > 0 ) {
        blueMask |= comp;
        continue;
      }
      int a = ccm.getAlpha( array );
      if ( a > 0 ) {
        alphaMask |= comp;
      }
    }

    // Without an alpha component the result is made fully opaque.
    if ( alphaMask == 0 ) {
      alphaMask = 0xFF000000;
    }
    return new DirectColorModel( 32, redMask, greenMask, blueMask, alphaMask );
  }

  private String buildTileName( int tileRow, int tileColumn ) {
    return rowFirst
           ? pathPrefix + tileRow + pathMiddle + tileColumn + pathSuffix
           : pathPrefix + tileColumn + pathMiddle + tileRow + pathSuffix;
  }

  @Override
  public Image createImage() {
    return createImage( fColorModel );
  }

  @Override
  public Image createImage( ColorModel cm ) {
    return createImage( 0, 0, getWidth(), getHeight(), cm );
  }

  @Override
  public Image createImage( int x, int y, int width, int height ) {
    return createImage( x, y, width, height, null );
  }

  @Override
  public Image createImage( int x, int y, int width, int height, ColorModel cm ) {
    ColorModel imageCM = cm != null ? cm : getColorModel();
    return Toolkit.getDefaultToolkit().createImage( new TiledImageProducer( this, x, y, width, height, imageCM ) );
  }

  /**
   * Clears cached tiles and the failure flag, so the next access decodes again; sizes and color
   * model learned so far are kept.
   */
  @Override
  public synchronized void dispose() {
    allDefault = false;
    tileCache = null;
    lastTile = null;
  }

}
