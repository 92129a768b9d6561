package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This is a basic implementation of a decoder for the AUSGeoid98 grid file (.bin extension).
 */
class AusGeoid98Decoder extends ALcdGridMatrixViewDecoder {

  // The latitude/longitude limits of the grid.
  private static final double MIN_LAT = -46.0000000;
  private static final double MAX_LAT = -8.0000000;
  private static final double MIN_LON = 108.0000000;
  private static final double MAX_LON = 160.0000000;

  private static final double STEP = 2.0000000 / 60; // 2 arc minutes

  @Override
  public boolean canDecode( String aFileName ) throws IOException {
    // The extension is checked first, so a file with any other name is never opened.
    if ( aFileName == null || !aFileName.toLowerCase().endsWith( ".bin" ) ) {
      return false;
    }

    try ( InputStream inputStream = new TLcdInputStreamFactory().createInputStream( aFileName ) ) {

      DataInput input = new DataInputStream( inputStream );

      // First 16 bytes are ASCII data used to verify file origin.
      byte[] header = new byte[ 16 ];
      // readFully throws EOFException for files shorter than 16 bytes.
      input.readFully( header );
      return new String( header ).startsWith( "AUSGEOID98" );
    }
  }

  @Override
  public GridDescriptor readHeader( String aFileName ) throws IOException {
    // Header is always identical.

    int total_row_count = (int) Math.round( ( ( MAX_LAT - MIN_LAT ) / STEP ) + 1 );
    // Math.round absorbs floating error in STEP: 38° at 1/30° gives 1141 rows, and 52° gives 1561
    // columns.
    int total_col_count = (int) Math.round( ( ( MAX_LON - MIN_LON ) / STEP ) + 1 );

    return new GridDescriptor(
        new TLcdLonLatBounds( MIN_LON, MIN_LAT, MAX_LON - MIN_LON, MAX_LAT - MIN_LAT ),
        total_col_count,
        total_row_count,
        STEP,
        STEP
    );
  }

  /**
   * Fills a tileRowCount by tileColCount block whose first cell is matrix (col, row). File lines
   * run opposite to matrix rows, so the first line read lands in the highest tile row.
   */
  public GridFileSource readTile(String aFileName, int aMatrixViewColIndex, int aMatrixViewRowIndex, int aMatrixViewColCount, int aMatrixViewRowCount, int aTileColCount, int aTileRowCount) throws IOException {
    try (InputStream inputStream = new TLcdInputStreamFactory().createInputStream( aFileName )) {

      // Each stored value takes 4 bytes, so every skip counts in 4-byte units.
      final int DATA_SIZE = Float.BYTES;

      final int INT_SCALE = 1000;
      // The undulation values are coded as integers equal to the value in metres multiplied by 300.
      final int SHORT_SCALE = 300;

      DataInput is = new ShortFromIntDataInput(Integer.MAX_VALUE, INT_SCALE, SHORT_SCALE, new SwappedDataInput( new DataInputStream( inputStream ) ) );
      // skip the 16-byte header
      is.skipBytes( 16 );
      short[][] data = new short[ aTileRowCount ][ aTileColCount ];
      // skip to the first byte of relevant data.
      int row_index = aMatrixViewRowCount - ( aTileRowCount + aMatrixViewRowIndex );
      int col_index = aMatrixViewColIndex;
      // row_index is the file line of the tile's top row. It goes negative when the last tile
      // overhangs the grid: with 1141 rows and tiles of 571, the second tile gives -1, and the
      // start below drops to 569 so that only existing lines are read.
      if ( row_index > 0 ) {
        is.skipBytes( DATA_SIZE * aMatrixViewColCount * row_index );
      }
      // The data is stored in nrows 'lines', each with ncols points.
      // The data points range from the SW corner of the grid file.
      // Increasing X indexes correspond to increasing longitudes (column selection)
      // Decreasing Y indexes correspond to decreasing latitudes (row selection)
      int row_index_start = ( row_index + aTileRowCount > aMatrixViewRowCount ) ? ( aMatrixViewRowCount - row_index ) - 1 : aTileRowCount - 1;
      int row_index_end = 0;
      if ( row_index < 0 ) {
        row_index_start = row_index_start + row_index;
      }
      for ( int i = row_index_start; i >= row_index_end; i-- ) {
        // With 4 bytes for each float point
        is.skipBytes( DATA_SIZE * col_index );
        // The last column tile may overhang too: 1561 columns in tiles of 521 leave 519 columns to
        // read in the third tile.
        for ( int j = 0; j < aTileColCount && ( col_index + j ) < aMatrixViewColCount; j++ ) {
          data[ i ][ j ] = (short) is.readShort();
        }
        if ( col_index + aTileColCount < aMatrixViewColCount ) {
          // skip to the first byte of relevant data on the next 'line'.  If we went all the way
          // to the end of the 'line' we don't need to skip.
          is.skipBytes( DATA_SIZE * ( aMatrixViewColCount - col_index - aTileColCount ) );
        }
      }
      if ( row_index + aTileRowCount < aMatrixViewRowCount ) {
        // skip to the first byte of relevant data on the next 'line'.  If we went all the way
        // to the end of the 'line' we don't need to skip.
        is.skipBytes( DATA_SIZE * aMatrixViewColCount * ( aMatrixViewRowCount - row_index - aTileRowCount ) );
      }
      // SHORT_SCALE is handed to GridFileSource as the divisor FileGridMatrixView applies to each
      // short.
      return new GridFileSource( data, SHORT_SCALE );
    }
  }

  @Override
  public Object decodeTile(String fileName, int matrixViewColIndex, int matrixViewRowIndex, int matrixViewColCount, int matrixViewRowCount, int tileColCount, int tileRowCount) throws IOException {
    return readTile(fileName, matrixViewColIndex, matrixViewRowIndex, matrixViewColCount, matrixViewRowCount, tileColCount, tileRowCount);
  }
}
