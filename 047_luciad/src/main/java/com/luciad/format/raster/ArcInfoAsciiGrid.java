package com.luciad.format.raster;


import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.Buffer2;
import com.luciad.util.BufferSegment2;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusHandle;
import com.luciad.util.StatusListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Data model for parsing ArcInfo ASCII Grid files.
 */
class ArcInfoAsciiGrid {

  /**
   * Maximum tile size, in bytes.
   */
  private static final long MAX_BLOCK_BYTES = 4 * 1024 * 1024;

  private static final int FLAG_SINGLE_BAND = 1;
  private static final int FLAG_MULTI_BAND = 2;

  /**
   * Number of bits per pixel.
   */
  private static final int BITS_PER_SAMPLE = 16;

  /**
   * ArcInfo attribute: number of columns.
   */
  private static final String NCOLS_KEY = "ncols";
  /**
   * ArcInfo attribute: number of rows.
   */
  private static final String NROWS_KEY = "nrows";
  /**
   * ArcInfo attribute: the X coordinate of the lower left corner.
   */
  private static final String XLLCORNER_KEY = "xllcorner";
  /**
   * ArcInfo attribute: the Y coordinate of the lower left corner.
   */
  private static final String YLLCORNER_KEY = "yllcorner";
  /**
   * ArcInfo attribute: the X coordinate of the center of the lower left cell.
   */
  private static final String XLLCENTER_KEY = "xllcenter";
  /**
   * ArcInfo attribute: the Y coordinate of the center of the lower left cell.
   */
  private static final String YLLCENTER_KEY = "yllcenter";
  /**
   * ArcInfo attribute: the size of the cells in the grid.
   */
  private static final String CELLSIZE_KEY = "cellsize";
  /**
   * ArcInfo attribute: the horizontal size of the cells in the grid.
   */
  private static final String DX_KEY = "dx";
  /**
   * ArcInfo attribute: the vertical size of the cells in the grid.
   */
  private static final String DY_KEY = "dy";
  /**
   * ArcInfo attribute: the value of the no data cells in the grid.
   */
  private static final String NODATA_VALUE_KEY = "nodata_value";

  private final int width;
  private final int height;
  private final double originX;
  private final double originY;
  private final double cellWidth;
  private final double cellHeight;
  private final int defaultValue;
  private int numColumns;
  private int rowsPerBlock;
  private long[] blockOffsets;

  /**
   * Reads the header, then scans the whole sample section once to record where each block of rows
   * starts, so readTile can seek straight to a block.
   */
  public static ArcInfoAsciiGrid parse(String aSourceName, InputStream aInputStream, StatusListener aStatusListener ) throws IOException {
    // The status handle is closed even when parsing throws.
    try (StatusHandle lStatusHandle = StatusEvent.startBusy( aStatusListener, ArcInfoAsciiGrid.class,
      aSourceName )) {
      Integer ncols, nrows;
      Double xllCorner = null, yllCorner = null;
      Double xllCenter = null, yllCenter = null, cellSize = null, dx = null, dy = null;
      // Used when the header has no nodata_value line.
      Double noDataValue = -9999.0d;

      AsciiTokenReader reader = new AsciiTokenReader( aInputStream );
      // Attempt parsing a header
      ncols = null;
      nrows = null;
      String lKeyword = reader.readWord( );
      // The header ends at the first line that starts with a number character, or at end of
      // stream. Unknown keys are ignored, and a repeated key keeps its last value.
      while ( lKeyword != null ) {
        int lWhitespaceIdx = lKeyword.indexOf( ' ' );
        // Key and value must be separated by a space; a line without a space is skipped.
        if ( lWhitespaceIdx >= 0 ) {
          String lValue = lKeyword.substring( lWhitespaceIdx ).trim( );
          int lValueEnd = lValue.indexOf( ' ' );
          // Anything after the first value on the line is dropped.
          if ( lValueEnd >= 0 ) {
            lValue = lValue.substring( 0, lValueEnd );
          }

          String lParameter = lKeyword.substring( 0, lWhitespaceIdx );

          if ( lParameter.equalsIgnoreCase( NCOLS_KEY ) ) {
            ncols = Integer.valueOf( lValue );
          }
          else if ( lParameter.equalsIgnoreCase( NROWS_KEY ) ) {
            nrows = Integer.valueOf( lValue );
          }
          else if ( lParameter.equalsIgnoreCase( XLLCORNER_KEY ) ) {
            xllCorner = Double.valueOf( lValue );
          }
          else if ( lParameter.equalsIgnoreCase( YLLCORNER_KEY ) ) {
            yllCorner = Double.valueOf( lValue );
          }
          else if ( lParameter.equalsIgnoreCase( XLLCENTER_KEY ) ) {
            xllCenter = Double.valueOf( lValue );
          }
          else if ( lParameter.equalsIgnoreCase( YLLCENTER_KEY ) ) {
            yllCenter = Double.valueOf( lValue );
          }
          else if ( lParameter.equalsIgnoreCase( CELLSIZE_KEY ) ){
            cellSize = Double.valueOf( lValue );
          }
          else if ( lParameter.equalsIgnoreCase( DX_KEY ) ){
            dx = Double.valueOf( lValue );
          }
          else if ( lParameter.equalsIgnoreCase( DY_KEY ) ){
            dy = Double.valueOf( lValue );
          }
          else if ( lParameter.equalsIgnoreCase( NODATA_VALUE_KEY ) ) {
            noDataValue = Double.valueOf( lValue );
          }
        }
        // Next iteration!
        lKeyword = reader.readWord( );
      }

      // Sanity checks
      if ( ncols == null || nrows == null ) {
        throw new IOException( "Number of rows/columns not specified" );
      }
      if ( ncols <= 0 || nrows <= 0 ) {
        throw new IOException( "Invalid number of rows/columns: " + nrows + " x " + ncols );
      }

      int width = ncols;
      int height = nrows;

      double cellWidth;
      // For each axis, dx or dy takes precedence over cellsize.
      if ( dx != null ) {
        cellWidth = dx;
      }
      else {
        if ( cellSize != null ) {
          cellWidth = cellSize;
        }
        else {
          throw new IOException( "Sample width not specified" );
        }
      }

      double cellHeight;
      if ( dy != null ) {
        cellHeight = dy;
      }
      else {
        if ( cellSize != null ) {
          cellHeight = cellSize;
        }
        else {
          throw new IOException( "Sample height not specified" );
        }
      }

      double originX;
      double originY;
      // Center coordinates win over corner ones and are shifted back half a cell to the lower left
      // corner. For example, center 10.5 with cell size 1 gives origin 10.
      if ( ( xllCenter != null ) && ( yllCenter != null ) ) {
        originX = xllCenter.doubleValue( ) - 0.5 * cellWidth;
        originY = yllCenter.doubleValue( ) - 0.5 * cellHeight;
      }
      else if ( ( xllCorner != null ) && ( yllCorner != null ) ) {
        originX = xllCorner.doubleValue( );
        originY = yllCorner.doubleValue( );
      }
      else {
        throw new IOException( "Lower left corner not specified" );
      }
      // Set Default Value.
      int defaultValue = noDataValue.intValue( );

      // Create block index
      int numColumns = width;
      // Keeps a block near 4 MiB at 2 bytes per sample, with at least one row. Example: 1000
      // columns give 4194304 / 2000 = 2097 rows.
      int rowsPerBlock = (int) Math.max( 1L, MAX_BLOCK_BYTES / ( 2L * numColumns ) );
      int numItemsPerBlock = numColumns * rowsPerBlock;
      // Ceiling division done in long to avoid overflow: 5000 rows in blocks of 2097 give 3
      // blocks.
      int numBlocks = (int) ( ( (long) height + rowsPerBlock - 1 ) / rowsPerBlock );
      double lProgress = 0.0;
      double lProgressDelta = 1.0 / numBlocks;
      long[] blockOffsets = new long[numBlocks];
      // The first block starts right after the header; getPosition is the offset of the next
      // unread byte.
      blockOffsets[0] = reader.getPosition( );
      // Each later offset is found by skipping one block's worth of numbers; the last block needs
      // no skipping.
      for ( int i = 1; i < blockOffsets.length; i++ ) {
        for ( int j = 0; j < numItemsPerBlock; j++ ) {
          reader.skipNumber( );
        }
        blockOffsets[i] = reader.getPosition( );
        lProgress += lProgressDelta;
        lStatusHandle.setProgress( lProgress );
      }

      return new ArcInfoAsciiGrid( width, height, numColumns, rowsPerBlock, originX, originY, cellWidth, cellHeight, defaultValue, blockOffsets );
    }
  }

  public RasterInfo readTile( InputStream aInputStream , int aTileRow, int aTileColumn, Buffer2 aBuffer ) throws IOException {
    // Only the row index selects a block, and each tile spans all columns. The last tile can be
    // shorter: with 5000 rows and 2097 per block, tile 2 covers rows 4194 to 4999, 806 rows.
    int startY = aTileRow * rowsPerBlock;
    int endY = Math.min( height, startY + rowsPerBlock );
    int tileWidth = numColumns;
    int tileHeight = endY - startY;
    int numItems = tileWidth * tileHeight;
    long lByteCount = 2L * numItems;
    // The byte count, two per sample, must fit in an int before the buffer is requested.
    if ( lByteCount > Integer.MAX_VALUE ) {
      throw new IOException( "Tile too large: " + tileWidth + " x " + tileHeight );
    }

    //Obtain a segment
    BufferSegment2 lSegment = aBuffer.createBuffer( (int) lByteCount );
    byte[] samples = ( lSegment.asByteBlock( ) ).getBytes( );
    int index = lSegment.getOffset( );

    // The stream must be positioned at the start of the file, because the reader skips the stored
    // absolute offset from wherever the stream currently is.
    AsciiTokenReader reader = new AsciiTokenReader( aInputStream, blockOffsets[aTileRow] );
    for ( int i = 0; i < numItems; i++ ) {
      int value = reader.readRoundedInt( );
      // Each value is stored as 16 bits, high byte first; only the low 16 bits of the rounded
      // value are kept.
      samples[index++] = (byte) ( ( value >> 8 ) & 0xFF );
      samples[index++] = (byte) ( ( value ) & 0xFF );
    }

    return new RasterInfo( tileWidth, tileHeight, 1, BITS_PER_SAMPLE, 0, false, null, lSegment );
  }

  private ArcInfoAsciiGrid( int width, int height, int numColumns, int rowsPerBlock, double originX, double originY, double cellWidth, double cellHeight, int defaultValue, long[] blockOffsets ) {
    this.width = width;
    this.height = height;
    this.numColumns = numColumns;
    this.rowsPerBlock = rowsPerBlock;
    this.originX = originX;
    this.originY = originY;
    this.cellWidth = cellWidth;
    this.cellHeight = cellHeight;
    this.defaultValue = defaultValue;
    this.blockOffsets = blockOffsets;
  }

  /**
   * Returns the width in pixels of this image.
   *
   * @return the width in pixels of this image.
   */
  public int getWidth() {
    return width;
  }

  /**
   * Returns the height in pixels of this image.
   *
   * @return the height in pixels of this image.
   */
  public int getHeight() {
    return height;
  }

  /**
   * Returns the width in pixels of a tile.
   *
   * @return the width in pixels of a tile.
   */
  public int getNumColumns() {
    return numColumns;
  }

  /**
   * Returns the number of rows of pixels per tile.
   *
   * @return the number of rows of pixels per tile.
   */
  public int getRowsPerBlock() {
    return rowsPerBlock;
  }

  public double getCellWidth() {
    return cellWidth;
  }


  public double getCellHeight() {
    return cellHeight;
  }

  /**
   * Returns the number of bits per pixel.
   *
   * @return the number of bits per pixel.
   */
  public int getPixelSize() {
    return BITS_PER_SAMPLE;
  }

  /**
   * Returns the value used for cells without data.
   *
   * @return the no data value of this image.
   */

  public int getDefaultValue() {
    return defaultValue;
  }

  /**
   * Returns the bounds of this image, starting at its lower left corner.
   *
   * @return the bounds of this image.
   */
  public ILcdBounds getBounds() {
    // Width and height are cell size times cell count, measured from the lower left origin.
    return new TLcdXYBounds( originX, originY, cellWidth * width, cellHeight * height );
  }

}
