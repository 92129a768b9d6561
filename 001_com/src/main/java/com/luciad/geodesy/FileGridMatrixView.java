/*
 * Serves grid values from one data file, which is read through a GridFileDecoder only when it is
 * first needed. The header is read once and cached. The first value request splits the grid into
 * tiles, and each tile is decoded on demand and held through a SoftReference, so the garbage
 * collector may drop it and the next request decodes it again. Every header getter goes through
 * ensureHeaderLoaded, and I/O failures surface as RuntimeException. create returns a plain view
 * for a single file and otherwise wraps one view per file in a CompositeGridMatrixView.
 */
package com.luciad.geodesy;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.TLcdLonLatCoord;

import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * Implementation of an ILcdMatrixView that decodes from a
 * given data file.
 */
class FileGridMatrixView implements GridMatrixView {

  private final GridFileDecoder<GridFileSource> decoder;
  private final String fFileName;
  /**
   * Cached decoder header. It is transient, so after deserialization it is null and is read again
   * on first use.
   */
  private transient GridDescriptor header = null;
  /**
   * Tile cache indexed [tile row][tile column]; a null slot or a cleared reference means the tile
   * must be decoded.
   */
  private transient SoftReference<GridFileSource>[][] tiles = null;
  /**
   * Cells per tile along each axis, set by ensureTileLayout together with the tiles array.
   */
  private transient int tileColCount = 0;
  private transient int tileRowCount = 0;

  static GridMatrixView create( String[] aFileList, GridFileDecoder<GridFileSource> aGridMatrixViewDecoder ) {
    if ( aFileList.length == 1 ) {
      return new FileGridMatrixView( aGridMatrixViewDecoder, aFileList[ 0 ] );
    } else {
      CompositeGridMatrixView grid_matrix_view = new CompositeGridMatrixView();
      for ( String file : aFileList ) {
        grid_matrix_view.addView( new FileGridMatrixView( aGridMatrixViewDecoder, file ) );
      }
      return grid_matrix_view;
    }
  }

  public FileGridMatrixView( GridFileDecoder<GridFileSource> aDecoder, String aFileName ) {
    try {
      // The file is probed at construction, so a file the decoder rejects fails here rather than
      // on the first value lookup.
      if ( !aDecoder.canDecode( aFileName ) ) {
        throw new IllegalArgumentException( "The grid file " + aFileName + " cannot be decoded." );
      }
    } catch ( IOException e ) {
      throw new RuntimeException( "IO Exception occurred while decoding geoid data. Make sure to include lcd_geoid_resources.jar on the class path", e );
    }
    decoder = aDecoder;
    fFileName = aFileName;
  }

  public double getValue( int aColumnIndex, int aRowIndex ) {
    try {
      ensureTileLayout();
      // Example: with 2161 columns, ensureTileLayout makes 4 tile columns of 541 cells, so column
      // 1500 maps to tile column 2 and local column 1500 - 1082 = 418.
      int col_index = aColumnIndex / tileColCount;
      int row_index = aRowIndex / tileRowCount;
      SoftReference tile = tiles[row_index][col_index];
      GridFileSource grid_data = tile != null ? (GridFileSource) tile.get() : null;
      if ( grid_data == null ) {
        // The decoder gets the tile's first cell, the full grid size and the tile size, so it can
        // find the tile's cells in the file.
        grid_data = decoder.decodeTile(
            fFileName, col_index * tileColCount, row_index * tileRowCount, header.getColumnCount(), header.getRowCount(), tileColCount, tileRowCount
        );
        tiles[row_index][col_index] = new SoftReference<GridFileSource>( grid_data );
      }
      if ( grid_data == null ) {
        return Double.NaN;
      }
      short value = grid_data.getData()[aRowIndex - row_index * tileRowCount][aColumnIndex - col_index * tileColCount];
      if ( value == grid_data.getNoDataValue() ) {
        return Double.NaN;
      }
      // Stored shorts are scaled integers; dividing by the tile's scale gives the value. The
      // no-data marker has already been turned into NaN above.
      return value / grid_data.getScale();
    } catch ( IOException ex ) {
      throw new RuntimeException( "IO Exception occurred while decoding geoid data. Make sure to include lcd_geoid_resources.jar on the class path", ex );
    }
  }

  public double retrieveAssociatedPointX( int aColumnIndex, int aRowIndex ) {
    ensureHeaderLoaded();
    return TLcdLonLatCoord.normalizeLon( header.getPoint().getX() + aColumnIndex * header.getStepX() );
  }

  public double retrieveAssociatedPointY( int aColumnIndex, int aRowIndex ) {
    ensureHeaderLoaded();
    return TLcdLonLatCoord.normalizeLat( header.getPoint().getY() + aRowIndex * header.getStepY() );
  }

  public double getOriginX() {
    ensureHeaderLoaded();
    return header.getPoint().getX();
  }

  public double getOriginY() {
    ensureHeaderLoaded();
    return header.getPoint().getY();
  }

  public double getStepX() {
    ensureHeaderLoaded();
    return header.getStepX();
  }

  public double getStepY() {
    ensureHeaderLoaded();
    return header.getStepY();
  }

  public int getColumnCount() {
    ensureHeaderLoaded();
    return header.getColumnCount();
  }

  public int getRowCount() {
    ensureHeaderLoaded();
    return header.getRowCount();
  }

  public ILcdBounds getBounds() {
    ensureHeaderLoaded();
    return header.getBounds();
  }

  public boolean isGlobal() {
    ensureHeaderLoaded();
    return header.isGlobal();
  }

  private void ensureHeaderLoaded() {
    if ( header == null ) {
      try {
        header = decoder.readHeader( fFileName );
      } catch ( IOException e ) {
        throw new RuntimeException( "IO Exception occurred while decoding geoid data header. Make sure to include lcd_geoid_resources.jar on the class path", e );
      }
    }
  }

  private void ensureTileLayout() {
    if ( tiles == null ) {
      ensureHeaderLoaded();
      // Split the grid into tiles of at most 720 columns and rows.
      int data_col_count = (int) Math.ceil( header.getColumnCount() / 720.0 );
      int data_row_count = (int) Math.ceil( header.getRowCount() / 720.0 );
      tiles = new SoftReference[ data_row_count ][ data_col_count ];
      // Cells are spread evenly over the tiles: e.g. 1441 rows give ceil(1441/720) = 3 tile rows
      // of ceil(1441/3) = 481 rows.
      tileColCount = (int) Math.ceil( header.getColumnCount() / (double) data_col_count );
      tileRowCount = (int) Math.ceil( header.getRowCount() / (double) data_row_count );
    }
  }

}
