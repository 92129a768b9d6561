package com.luciad.internal.format.raster;

import com.luciad.format.raster.ILcdSubtiledTile;
import com.luciad.format.raster.ILcdTileDecoder;
import com.luciad.format.raster.ILcdTileInfo;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.TLcdCodecException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferByte;
import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/**
 * This class represents a partially buffered tile. The complete tile is split up into smaller sub-tiles.
 * The sub-tiles have a configurable size.
 * Each sub-tile is loaded into a buffer only when it is requested.
 */
public class TLinConcurrentBufferedTile implements ILcdSubtiledTile, ILinStreamingTile, ILcdDisposable {

  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger( "com.luciad.format.raster" );

  private final String fFileName;
  private final int fImageIndex;
  private final int fWidth;
  private final int fHeight;
  private final int fSubTileWidth;
  private final int fSubTileHeight;
  private final ILinStreamingTileDecoder fDecoder;
  private final ILcdBuffer fBuffer;
  private final int fDefaultValue;
  private final ColorModel fColorModel;

  private int fType = -1;
  private int fBitOffset = -1;
  private int fPixelSize = -1;
  private boolean fSigned = false;
  private boolean fIsAllDefault = false;

  private final SoftReference[][] fSubTiles;// of type Reference<PendingSubTile>

  // stores recent buffer segment to provide fast pixel lookup
  private SoftReference<ILcdBufferSegment> fRecentBufferSegment;// of type Reference<ILcdBufferSegment>
  private int fRecentOffsetX;
  private int fRecentOffsetY;

  /**
   * Controls whether or not this instance closes its tile decoder when it is disposed.
   */
  private boolean fCloseTileDecoderOnDispose = true;

  /**
   * Creates a new streaming tile.
   * @param aFileName      The source data file.
   * @param aImageIndex    The index within the source data file corresponding to the tile data.
   * @param aWidth         The width in pixels of the complete tile.
   * @param aHeight        The height in pixels of the complete tile.
   * @param aSubTileWidth  The width of one sub-tile of the complete tile.
   * @param aSubTileHeight The height of one sub-tile of the complete tile.
   * @param aDecoder       A decoder for reading tiles from the source file.
   * @param aBuffer        A buffer to read the tile information into.
   * @param aPixelSize     The desired pixel size for the streaming tile.
   * @param aDefaultValue  The default value.
   * @param aColorModel    The color model for converting the source data into pixels to be rendered.
   */
  public TLinConcurrentBufferedTile( String aFileName, int aImageIndex, int aWidth, int aHeight,
                                     int aSubTileWidth, int aSubTileHeight,
                                     ILinStreamingTileDecoder aDecoder, ILcdBuffer aBuffer,
                                     int aPixelSize, int aDefaultValue, ColorModel aColorModel ) {
    // The four-argument-style constructor treats 16-bit pixels as signed and every other pixel
    // size as unsigned.
    this( aFileName, aImageIndex, aWidth, aHeight, aSubTileWidth, aSubTileHeight, aDecoder, aBuffer, aPixelSize, aDefaultValue, aColorModel, aPixelSize == 16 );
  }

  /**
   * Creates a new streaming tile.
   * @param aFileName      The source data file.
   * @param aImageIndex    The index within the source data file corresponding to the tile data.
   * @param aWidth         The width in pixels of the complete tile.
   * @param aHeight        The height in pixels of the complete tile.
   * @param aSubTileWidth  The width of one sub-tile of the complete tile.
   * @param aSubTileHeight The height of one sub-tile of the complete tile.
   * @param aDecoder       A decoder for reading tiles from the source file.
   * @param aBuffer        A buffer to read the tile information into.
   * @param aPixelSize     The desired pixel size for the streaming tile.
   * @param aDefaultValue  The default value.
   * @param aColorModel    The color model for converting the source data into pixels to be rendered.
   * @param aSigned        Whether to interpret the pixel values of this tile as signed integers
   */
  public TLinConcurrentBufferedTile( String aFileName, int aImageIndex, int aWidth, int aHeight,
                                     int aSubTileWidth, int aSubTileHeight,
                                     ILinStreamingTileDecoder aDecoder, ILcdBuffer aBuffer,
                                     int aPixelSize, int aDefaultValue, ColorModel aColorModel,
                                     boolean aSigned ) {
    fFileName = aFileName;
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

    validateDimensions();

    // One soft reference slot per sub-tile; the counts round up, so a 1000 x 700 tile with 256 x
    // 256 sub-tiles gets 3 rows and 4 columns.
    fSubTiles = new SoftReference[getSubTileRowCount()][getSubTileColumnCount()];
  }

  private void validateDimensions() {
    if ( fWidth <= 0 || fHeight <= 0 ) {
      throw new IllegalArgumentException( "Invalid tile resolution: " + fWidth + " x " + fHeight );
    }
    // Zero or negative sub-tile sizes are rejected here, before the row and column count
    // division in the constructor.
    if ( fSubTileWidth <= 0 || fSubTileHeight <= 0 ) {
      throw new IllegalArgumentException( "Invalid sub-tile resolution: " + fSubTileWidth + " x " + fSubTileHeight );
    }
    requireNonNull( fDecoder, "TileDecoder" );
    requireNonNull( fBuffer, "Buffer" );
    requireNonNull( fColorModel, "ColorModel" );
  }

  private void requireNonNull( Object aObject, String aName ) {
    if ( aObject == null ) {
      throw new NullPointerException( aName + " is null" );
    }
  }

  /**
   * Returns whether this instance closes its tile decoder when it is disposed.
   * @return whether this instance closes its tile decoder when it is disposed.
   */
  public boolean isCloseTileDecoderOnDispose() {
    return fCloseTileDecoderOnDispose;
  }

  /**
   * Sets the flag controlling whether or not this instance closes its tile decoder when it is disposed.
   * <p/>
   * This flag is initially set to {@code true}
   * @param aCloseTileDecoderOnDispose whether this instance closes its tile decoder when it is disposed.
   */
  public void setCloseTileDecoderOnDispose( boolean aCloseTileDecoderOnDispose ) {
    fCloseTileDecoderOnDispose = aCloseTileDecoderOnDispose;
  }

  public String getFileName() {
    return fFileName;
  }

  /**
   * Returns the index within the tile file of the tile image.
   *
   * @return the index within the tile file of the tile image.
   */
  public int getImageIndex() {
    return fImageIndex;
  }

  /**
   * Returns whether this instance interprets the pixel values as signed integers.
   *
   * @return whether this instance interprets the pixel values as signed integers.
   */
  public boolean isSigned() {
    // A negative pixel size means the tile info is not known yet; loading sub-tile (0, 0) fills in
    // the pixel size, type, bit offset and signedness from the decoder.
    if ( fPixelSize < 0 ) {
      // initialize fSigned and fPixelSize
      getTile( 0, 0 );
    }
    return fSigned;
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
    if ( fPixelSize < 0 ) {
      // initialize all tile info
      getTile( 0, 0 );
    }
    // Type is derived from the pixel size: up to 8 bits gives 0, 9 to 16 bits gives 1, anything
    // wider gives 2.
    synchronized ( this ) {
      return ( fPixelSize > 16 ) ? 2 : ( fPixelSize > 8 ) ? 1 : 0;
    }
  }

  @Override
  public int getPixelSize() {
    if ( fPixelSize < 0 ) {
      // initialize all tile info
      getTile( 0, 0 );
    }
    synchronized ( this ) {
      return fPixelSize;
    }
  }

  public int getBitOffset() {
    if ( fBitOffset < 0 ) {
      // initialize all tile info
      getTile( 0, 0 );
    }
    synchronized ( this ) {
      return fBitOffset;
    }
  }

  @Override
  public ColorModel getColorModel() {
    return fColorModel;
  }

  @Override
  public synchronized boolean isAllDefault() {
    // fSubTiles is final and set in the constructor, so this lazy load is never taken; the flag
    // only changes after a failed read or on dispose.
    if ( fSubTiles == null ) {
      // initialize fIsAllDefault
      getTile( 0, 0 );
    }
    return fIsAllDefault;
  }

  /**
   * Returns the tile decoder used by this tile.
   *
   * @return the tile decoder used by this tile.
   */
  public ILcdTileDecoder getTileDecoder() {
    return fDecoder;
  }

  @Override
  public int getSubTileWidth() {
    return fSubTileWidth;
  }

  @Override
  public int getSubTileHeight() {
    return fSubTileHeight;
  }

  private int getSubTileRowCount() {
    // Ceiling division so a partial sub-tile at the bottom edge still gets a row, e.g. 700 high
    // with 256 high sub-tiles gives (700 + 255) / 256 = 3.
    return ( fHeight + fSubTileHeight - 1 ) / fSubTileHeight;
  }

  private int getSubTileColumnCount() {
    return ( fWidth + fSubTileWidth - 1 ) / fSubTileWidth;
  }

  @Override
  public int retrieveValue( int aX, int aY ) {
    ILcdBufferSegment recent_buffered_tile;
    int x;
    int y;
    boolean recent_segment_invalid;
    // The cached segment and its offsets are read together under the lock so another thread cannot
    // swap the segment between reading it and reading its origin.
    synchronized ( this ) {
      recent_buffered_tile = fRecentBufferSegment != null ? fRecentBufferSegment.get() : null;
      x = aX - fRecentOffsetX;
      y = aY - fRecentOffsetY;
      // The cache only serves a pixel when the soft reference is still alive, the pixel falls
      // inside the cached sub-tile, and the segment has not been invalidated.
      recent_segment_invalid = ( recent_buffered_tile == null ||
                                 x < 0 || x >= fSubTileWidth ||
                                 y < 0 || y >= fSubTileHeight ||
                                 !recent_buffered_tile.isValid()
      );
    }

    if ( recent_segment_invalid ) {
      int col = ( fSubTileWidth <= 0 ) ? 0 : ( aX / fSubTileWidth );
      int row = ( fSubTileHeight <= 0 ) ? 0 : ( aY / fSubTileHeight );
      // Loading happens outside the lock, so a slow decode does not block other threads reading
      // already cached sub-tiles.
      recent_buffered_tile = getTile( row, col );
      if ( recent_buffered_tile == null ) {
        // A null segment means the tile has no data or could not be read, so every pixel reads as
        // the default value.
        return fDefaultValue;
      }
      synchronized ( this ) {
        fRecentBufferSegment = new SoftReference<ILcdBufferSegment>( recent_buffered_tile );
        fRecentOffsetX = ( fSubTileWidth <= 0 ) ? 0 : col * fSubTileWidth;
        fRecentOffsetY = ( fSubTileHeight <= 0 ) ? 0 : row * fSubTileHeight;
      }
      // Coordinates within the sub-tile; with 256 wide sub-tiles, x 600 lands in column 2 at local
      // x 88.
      x = aX % fSubTileWidth;
      y = aY % fSubTileHeight;
    }

    // Retrieve the pixel value.
    byte[] values = recent_buffered_tile.getBuffer().getByte();
    int offset = recent_buffered_tile.getOffset();
    // Sub-tile buffers are laid out row by row with the full sub-tile width as stride, even for a
    // narrower edge sub-tile.
    int index = y * fSubTileWidth + x;
    switch ( fPixelSize ) {
    case 1:
      return RasterSampleReader.readBit( values, offset, index );
    case 8:
      return fSigned ? RasterSampleReader.readByte( values, offset, index )
                     : RasterSampleReader.readUnsignedByte( values, offset, index );
    case 16:
      return fSigned ? RasterSampleReader.readShort( values, offset, index )
                     : RasterSampleReader.readUnsignedShort( values, offset, index );
    case 24:
      // 24-bit samples are forced to fully opaque by setting the top alpha byte.
      return RasterSampleReader.readInt24( values, offset, index ) | 0xFF000000;
    case 32:
      return RasterSampleReader.readInt( values, offset, index );
    default:
      return (int) RasterSampleReader.readBits( values, offset, index, fPixelSize );
    }
  }

  /**
   * Returns the ILcdBufferSegment object corresponding to the tile with the given row and column number
   *
   * @param aSubTileRow    the row number.
   * @param aSubTileColumn the column number.
   * @return The ILcdBufferSegment.
   */
  private ILcdBufferSegment getTile( int aSubTileRow, int aSubTileColumn ) {
    return loadSubTile( aSubTileRow, aSubTileColumn, true, null );
  }

  /**
   * Loads a certain subtile.
   * @param aSubTileRow    the row number.
   * @param aSubTileColumn the column number.
   * @param aComplete If the callback is null, {@code aComplete} should be {@code true}.
   *                  If it is true, or aCallback is null, this method will wait until the subtile is fully loaded.
   *                  If it is false, the method will return immediately with only a partially loaded subtile.
   * @param aCallback Optional parameter which specifies callbacks interested in the progress of the loading.
   * @return The buffer segment containing the loaded image or {@code null} in case there is no data.
   */
  private ILcdBufferSegment loadSubTile( int aSubTileRow, int aSubTileColumn, boolean aComplete, ILinStreamingCallback aCallback ) {

    // Loops because a thread that waited on another thread's load must re-check the slot; the
    // result may be incomplete, invalidated or collected by then.
    while ( true ) {
      boolean complete = false;
      boolean retrieveTile = false;
      ILcdBufferSegment completeBufferSegment = null;
      PendingSubTile pendingSubTile = null;

      synchronized ( this ) {
        if ( fIsAllDefault ) {
          complete = true;
          completeBufferSegment = null;
        } else {
          // Sub-tiles are held through soft references, so a cached sub-tile can vanish under
          // memory pressure and is then recreated and reloaded.
          SoftReference<PendingSubTile> subTileRef = fSubTiles[aSubTileRow][aSubTileColumn];
          pendingSubTile = subTileRef != null ? subTileRef.get() : null;
          if ( pendingSubTile == null ) {
            pendingSubTile = new PendingSubTile();
            fSubTiles[aSubTileRow][aSubTileColumn] = new SoftReference<PendingSubTile>( pendingSubTile );
          }
          if ( pendingSubTile.isValid() && pendingSubTile.isComplete() ) {
            complete = true;
            completeBufferSegment = pendingSubTile.getBufferSegment();
          } else if ( pendingSubTile.isPending() ) {
            complete = false;
            retrieveTile = false;
          } else {
            // This thread claims the load by starting the latch inside the lock, so exactly one
            // thread decodes a given sub-tile while others wait on it.
            complete = false;
            pendingSubTile.startPending();
            retrieveTile = true;
          }
        }
      }

      if ( complete ) {
        if ( aCallback != null ) {
          aCallback.complete();
        }
        return completeBufferSegment;
      }

      if ( retrieveTile ) {
        ILcdTileInfo tileInfo = null;
        TLinCompositeStreamingCallback compositeCallback = aCallback != null ? new TLinCompositeStreamingCallback( aCallback, 1 ) : null;

        try {
          tileInfo = readTileInfo( aSubTileRow, aSubTileColumn, aComplete, compositeCallback );
          return tileInfo != null ? tileInfo.getBufferSegment() : null;
        } finally {
          // The result is published and the latch released in finally so waiting threads wake up
          // even if reading throws.
          completeBufferSegment = tileInfo != null ? tileInfo.getBufferSegment() : null;
          complete = compositeCallback == null || compositeCallback.isComplete();
          pendingSubTile.setResult( completeBufferSegment, complete );
          if ( compositeCallback != null ) {
            compositeCallback.finish();
          }
        }
      } else {
        // another thread is loading this sub-tile: wait for it and check again
        try {
          pendingSubTile.await();
        } catch ( InterruptedException e ) {
          Thread.currentThread().interrupt();
          // On interruption the interrupt flag is restored and the caller gets no data rather than
          // a partial segment.
          return null;
        }
      }
    }
  }

  private static final Font fLabelFont = new Font( "Arial Narrow", Font.BOLD, 16 );
  private static final Color[] fTileColors = new Color[]{Color.red, Color.cyan, Color.green, Color.orange, Color.pink, Color.yellow, Color.magenta};

  /**
   * This method will be used to colorize the indicated buffer segment
   * based on the tile image index and its row and column number.
   *
   * @param aInBufferSegment The input buffer segment to be colorized.
   * @param aComplete        Whether the returned buffer segment is completed.
   * @param aNoData          Whether the returned buffer segment is nodata.
   * @param aRow             The row number.
   * @param aCol             The column number.
   * @return the new ILcdBufferSegment object.
   */
  private ILcdBufferSegment createSubTileImage( ILcdBufferSegment aInBufferSegment, boolean aComplete, boolean aNoData,
                                               int aRow, int aCol ) {
    // Edge sub-tiles may be smaller than the nominal size; w and h clip the outline to the pixels
    // actually inside the tile.
    int w = Math.min( fSubTileWidth, fWidth - ( aCol * fSubTileWidth ) );
    int h = Math.min( fSubTileHeight, fHeight - ( aRow * fSubTileHeight ) );
    int imageType = BufferedImage.TYPE_4BYTE_ABGR;
    int pixelCount = fSubTileWidth * fSubTileHeight;
    // An unknown pixel size is treated as four bytes per pixel; otherwise bytes per pixel is pixel
    // size / 8, so 24 bits gives 3.
    int nativeComponentCount = fPixelSize == -1 ? 4 : fPixelSize / 8;
    BufferedImage inImg = null;
    if ( aInBufferSegment != null ) {
      inImg = new BufferedImage( fSubTileWidth, fSubTileHeight, imageType );

      copyComponents(
          aInBufferSegment.getBuffer().getByte(), aInBufferSegment.getOffset(), nativeComponentCount,
          ( (DataBufferByte) inImg.getRaster().getDataBuffer() ).getData(), 0, 4,
          pixelCount
      );
    }

    BufferedImage outImg = new BufferedImage( fSubTileWidth, fSubTileHeight, imageType );
    Graphics2D g2d = outImg.createGraphics();

    if ( inImg != null ) {
      g2d.drawImage( inImg, 0, 0, null );
    }

    // The overlay color cycles by image index, so index 9 with seven colors uses the third color.
    Color bgColor = fTileColors[fImageIndex % fTileColors.length];

    g2d.setColor( new Color( bgColor.getRed(), bgColor.getGreen(), bgColor.getBlue(), 128 ) );
    g2d.fillRect( 0, 0, fSubTileWidth, fSubTileHeight );
    g2d.setColor( Color.black );
    g2d.drawRect( 1, 1, w - 2, h - 2 );
    g2d.setFont( fLabelFont );
    g2d.drawString( "L" + fImageIndex + ":" + aRow + "," + aCol, 10, 20 );

    if ( aComplete ) {
      g2d.drawString( "C", 10, 40 );
    } else if ( aNoData ) {
      g2d.drawString( "N", 20, 40 );
    }
    g2d.dispose();

    // The output segment uses the native component count so it has the same layout as decoded
    // sub-tiles.
    ILcdBufferSegment outBufferSegment = fBuffer.allocateBufferSegment( pixelCount * nativeComponentCount );

    copyComponents(
        ( (DataBufferByte) outImg.getRaster().getDataBuffer() ).getData(), 0, 4,
        outBufferSegment.getBuffer().getByte(), outBufferSegment.getOffset(), nativeComponentCount,
        pixelCount
    );

    return outBufferSegment;
  }

  private void copyComponents( byte[] aInBytes, int aInOff, int aInComponentCount,
                               byte[] aOutBytes, int aOutOff, int aOutComponentCount,
                               int aPixelCount ) {
    // Equal component counts are copied byte for byte; only 3 and 4 component layouts are
    // converted, anything else throws.
    if ( aInComponentCount == aOutComponentCount ) {
      System.arraycopy( aInBytes, aInOff, aOutBytes, aOutOff, aPixelCount * aInComponentCount );
    } else if ( aOutComponentCount == 4 && aInComponentCount == 3 ) {
      for ( int i = 0; i < aPixelCount; i++ ) {
        aOutBytes[aOutOff + 4 * i + 0] = (byte) 0xFF; // alpha component
        aOutBytes[aOutOff + 4 * i + 1] = aInBytes[aInOff + 3 * i + 2]; // blue component
        aOutBytes[aOutOff + 4 * i + 2] = aInBytes[aInOff + 3 * i + 1]; // green component
        aOutBytes[aOutOff + 4 * i + 3] = aInBytes[aInOff + 3 * i + 0]; // red component
      }
    } else if ( aOutComponentCount == 3 && aInComponentCount == 4 ) {
      for ( int i = 0; i < aPixelCount; i++ ) {
        aOutBytes[aOutOff + 3 * i + 0] = aInBytes[aInOff + 4 * i + 3]; // red component
        aOutBytes[aOutOff + 3 * i + 1] = aInBytes[aInOff + 4 * i + 2]; // green component
        aOutBytes[aOutOff + 3 * i + 2] = aInBytes[aInOff + 4 * i + 1]; // blue component
      }
    } else {
      throw new UnsupportedOperationException( "Cannot convert between " + aInComponentCount + " and " + aOutComponentCount + " color components" );
    }
  }

  /**
   * Returns the TileInfo corresponding to the
   * tile at the indicated row and column number.
   * @param aSubTileRow the subtile row.
   * @param aSubTileColumn the subtile column.
   * @param aComplete Whether the returned buffer segment must be complete.
   * @param aCallback An optional callback for streaming.
   * @return the TileInfo.
   */
  private ILcdTileInfo readTileInfo( int aSubTileRow, int aSubTileColumn, boolean aComplete, ILinStreamingCallback aCallback ) {
    try {
      long time = 0;
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Reading tile (" + aSubTileRow + ", " + aSubTileColumn + ") from [" + fFileName + "]" );
        time = System.currentTimeMillis();
      }

      ILcdTileInfo tile_info = readTile( aSubTileRow, aSubTileColumn, aComplete, aCallback );

      if ( sLogger.isTraceEnabled() ) {
        time = System.currentTimeMillis() - time;
      }

      synchronized ( this ) {
        // With no pixel size known yet, signedness is taken from the decoded tile: 16-bit data is
        // read as signed.
        if ( fPixelSize <= 0 ) {
          // when no pixel size was given, 16-bit data is interpreted as signed
          fSigned = tile_info.getPixelSize() == 16;
        }
        fType = tile_info.getType();
        fPixelSize = tile_info.getPixelSize();
        fBitOffset = tile_info.getBitOffset();
      }
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "Tile: " + fWidth + "x" + fHeight + ", subtile: " + fSubTileWidth + "x" + fSubTileHeight
                       + ", " + fPixelSize + " bits/pixel, decoded in " + time + " ms" );
      }
      return tile_info;

    } catch ( TLcdCodecException ex ) {
      if ( sLogger.isDebugEnabled() ) {
        sLogger.debug( "Can't read tile (" + aSubTileRow + ", " + aSubTileColumn + ") from [" + fFileName + "]", this, ex );
      }
    } catch ( RuntimeException ex ) {
      if ( sLogger.isWarnEnabled() ) {
        sLogger.warn( "Failed reading tile (" + aSubTileRow + ", " + aSubTileColumn + ") from [" + fFileName + "]", this, ex );
      }
    }
    // Any decode failure marks the whole tile as default, so later lookups return the default
    // value without trying to read again.
    synchronized ( this ) {
      fIsAllDefault = true;
    }
    return null;
  }

  /**
   * Reads a tile from the input file.
   *
   * @param aSubTileRow    the row number.
   * @param aSubTileColumn the column number.
   * @param aComplete      Whether to load the returned data completely.
   * @param aCallback      An optional callback for streaming.
   * @return the TileInfo.
   */
  private ILcdTileInfo readTile( int aSubTileRow, int aSubTileColumn, boolean aComplete, ILinStreamingCallback aCallback ) throws TLcdCodecException {
    // Without a callback there is nothing to report partial progress to, so the tile is always
    // read completely.
    if ( aComplete || aCallback == null ) {
      ILcdTileInfo tileInfo = fDecoder.readTile( fFileName, fImageIndex, fSubTileWidth, fSubTileHeight, aSubTileRow, aSubTileColumn, fBuffer );
      if ( aCallback != null ) {
        aCallback.complete();
      }
      return tileInfo;
    } else {
      return fDecoder.readTile( fFileName, fImageIndex, fSubTileWidth, fSubTileHeight, aSubTileRow, aSubTileColumn, fBuffer, aCallback );
    }
  }

  @Override
  public Image createImage() {
    return createImage( fColorModel );
  }

  @Override
  public Image createImage( ColorModel aColorModel ) {
    return createImage( 0, 0, getWidth(), getHeight(), aColorModel );
  }

  @Override
  public Image createImage( int aX, int aY, int aWidth, int aHeight ) {
    return createImage( aX, aY, aWidth, aHeight, null );
  }

  @Override
  public Image createImage( int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel ) {
    ColorModel colorModel = aColorModel != null ? aColorModel : getColorModel();
    return Toolkit.getDefaultToolkit().createImage( new TileImageProducer( aX, aY, aWidth, aHeight, colorModel ) );
  }

  @Override
  public Image createImage( int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel, ILinStreamingCallback aCallback ) {
    ColorModel color_model = ( aColorModel != null ) ? aColorModel : getColorModel();
    // Streaming images are produced without waiting for complete sub-tiles, reporting progress to
    // the callback instead.
    return Toolkit.getDefaultToolkit().createImage( new TileImageProducer( aX, aY, aWidth, aHeight, color_model, false, aCallback ) );
  }

  private class TileImageProducer extends ALinSubTileBasedImageProducer {

    private final boolean fComplete;
    private final ILinStreamingCallback fCallback;
    private TLinCompositeStreamingCallback fCompositeCallback;

    public TileImageProducer( int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel ) {
      this( aX, aY, aWidth, aHeight, aColorModel, true, null );
    }

    public TileImageProducer( int aX, int aY, int aWidth, int aHeight, ColorModel aColorModel, boolean aComplete, ILinStreamingCallback aCallback ) {
      super( aX, aY, aWidth, aHeight, aColorModel );
      fComplete = aComplete;
      fCallback = aCallback;
      setSubTileWidth( TLinConcurrentBufferedTile.this.fSubTileWidth );
      setSubTileHeight( TLinConcurrentBufferedTile.this.fSubTileHeight );
      setDefaultValue( TLinConcurrentBufferedTile.this.fDefaultValue );
      // The pixel size is copied at construction, so it is still -1 if no sub-tile has been loaded
      // yet.
      setPixelSize( TLinConcurrentBufferedTile.this.fPixelSize );
    }

    @Override
    protected void produceImage() {
      // A fresh composite callback per production run; it counts the sub-tiles requested and is
      // finished once all are handed out.
      fCompositeCallback = fCallback != null
                           ? new TLinCompositeStreamingCallback( fCallback, 0 )
                           : null;
      super.produceImage();
      if ( fCompositeCallback != null ) {
        fCompositeCallback.finish();
      }
    }

    @Override
    protected ILcdBufferSegment getTile( int aSubTileRow, int aSubTileColumn ) {
      if ( fCompositeCallback != null ) {
        fCompositeCallback.increment();
      }

      return loadSubTile( aSubTileRow, aSubTileColumn, fComplete, fCompositeCallback );
    }
  }


  @Override
  public synchronized void dispose() {
    // Clearing the flag and the slots lets a later request reload sub-tiles from the decoder.
    fIsAllDefault = false;
    fRecentBufferSegment = null;

    for ( SoftReference[] subTileRow : fSubTiles ) {
      Arrays.fill( subTileRow, null );
    }

    // The decoder is closed only when it implements Closeable and this tile is set to own it.
    if ( fCloseTileDecoderOnDispose ) {
      ILcdTileDecoder tileDecoder = getTileDecoder();
      if ( tileDecoder instanceof Closeable ) {
        try {
          ( (Closeable) tileDecoder ).close();
        } catch ( IOException e ) {
          if ( sLogger.isDebugEnabled() ) {
            sLogger.debug( "Error while closing tile decoder: " + tileDecoder, e );
          }
        }
      }
    }
  }

  /**
   * Helper class for tracking pending sub-tiles.
   */
  private static class PendingSubTile {

    private ILcdBufferSegment fBufferSegment;
    private CountDownLatch fLatch;
    private boolean fComplete;

    public PendingSubTile() {
    }

    public void startPending() {
      fLatch = new CountDownLatch( 1 );
    }

    public void setResult( ILcdBufferSegment aBufferSegment, boolean aComplete ) {
      fBufferSegment = aBufferSegment;
      fComplete = aComplete;
      fLatch.countDown();
    }

    public void await() throws InterruptedException {
      fLatch.await();
    }

    public boolean isValid() {
      return fBufferSegment != null && fBufferSegment.isValid();
    }

    public boolean isPending() {
      // A sub-tile that never started loading has no latch and is not pending.
      return fLatch != null && fLatch.getCount() != 0L;
    }

    public ILcdBufferSegment getBufferSegment() {
      return fBufferSegment;
    }

    public boolean isComplete() {
      return fComplete;
    }
  }
}
