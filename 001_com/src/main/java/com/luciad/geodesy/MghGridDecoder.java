package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder for global grid files ending in MGH.DAC. The grid covers the whole
 * globe with the given longitude and latitude resolution and stores 16-bit
 * values scaled by 100.
 */
class MghGridDecoder extends ALcdGridMatrixViewDecoder {

  /**
   * Grid spacing in degrees. 360 and 180 should be multiples of it, since the row and column
   * counts are rounded.
   */
  private double lonDelta;
  private double latDelta;

  public MghGridDecoder(double aLonDelta, double aLatDelta) {
    lonDelta = aLonDelta;
    latDelta = aLatDelta;
  }

  @Override
  public boolean canDecode(String aFileName) {
    // Only the name is checked, case-insensitively. The file is not opened.
    return aFileName != null && aFileName.toUpperCase().endsWith("MGH.DAC");
  }

  @Override
  public GridDescriptor readHeader(String aFileName) throws IOException {
    // Global grid from longitude 0 to 360 and latitude -90 to 90. For example, a spacing of 0.25
    // gives 1440 columns (360 is not repeated) and 721 rows (both poles included).
    return new GridDescriptor(
        new TLcdLonLatBounds(0, -90, 360, 180),
        (int) Math.round(360.0 / lonDelta),
        (int) Math.round(180.0 / latDelta + 1.0),
        lonDelta,
        latDelta,
        true
    );
  }

  /*
   * Indexes are counted from upper left corner (i.e. lon is from 0)
   */
  public GridFileSource readTile(String aFileName,
                                 int aMatrixViewColIndex,
                                 int aMatrixViewRowIndex,
                                 int aMatrixViewColCount,
                                 int aMatrixViewRowCount,
                                 int aTileColCount,
                                 int aTileRowCount) throws IOException {
    // A new stream is opened for every tile and is closed in finally, even on a read error.
    InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
    try {

      final int DATA_SIZE = 2;
      final int SHORT_SCALE = 100;

      DataInput input = new DataInputStream(inputStream);

      short[][] data = new short[aTileRowCount][aTileColCount];

      // Counting rows from bottom
      int row_index = aMatrixViewRowCount - (aTileRowCount + aMatrixViewRowIndex);
      int col_index = aMatrixViewColIndex;
      // Non-zero only when the tile runs past the last column. Those columns wrap to the start of
      // each file row. For example, with 1440 columns, col 1400 and a 100-column tile, this gives
      // 60.
      int positive_col_count = (col_index + aTileColCount) > aMatrixViewColCount ? (aTileColCount - (aMatrixViewColCount - col_index)) : 0;

      if (row_index > 0) {
        input.skipBytes(DATA_SIZE * aMatrixViewColCount * row_index);
      }
      // Tile rows are filled bottom-up, from the last index down to 0.
      int row_index_start = row_index + aTileRowCount > aMatrixViewRowCount ? aMatrixViewRowCount - row_index - 1 : aTileRowCount - 1;
      // Following is for rows at negative lat (i.e. row_index < 0).
      int row_index_end = 0;
      // The tile hangs below the south edge. For example, with 721 rows, a 100-row tile at view
      // row 700 gives row_index -79, so only tile rows 20..0 are read and the rest stay 0.
      if (row_index < 0) {
        row_index_start += row_index;
      }

      for (int i = row_index_start; i >= row_index_end; --i) {
        // Wrapped values from the start of the file row fill the tail of the tile row. Then the
        // stream moves forward to col_index.
        for (int j = aTileColCount - positive_col_count; j < aTileColCount; ++j) {
          data[i][j] = input.readShort();
        }
        input.skipBytes(DATA_SIZE * (col_index - positive_col_count));

        for (int j = 0; j < (aTileColCount - positive_col_count) && (col_index + j) < aMatrixViewColCount; ++j) {
          data[i][j] = input.readShort();
        }
        // Skips the rest of the file row so the next iteration starts at a row boundary.
        if (col_index + (aTileColCount - positive_col_count) < aMatrixViewColCount) {
          input.skipBytes(DATA_SIZE * (aMatrixViewColCount - col_index - (aTileColCount - positive_col_count)));
        }
      }
      if (row_index + aTileRowCount < aMatrixViewRowCount) {
        input.skipBytes(DATA_SIZE * (aMatrixViewColCount * (aMatrixViewRowCount - row_index - aTileRowCount)));
      }
      // Stored values are hundredths. For example, a short of 1234 means 12.34.
      return new GridFileSource(data, SHORT_SCALE);
    } finally {
      inputStream.close();
    }
  }

  @Override
  public Object decodeTile(String aFileName,
                           int aMatrixViewColIndex,
                           int aMatrixViewRowIndex,
                           int aMatrixViewColCount,
                           int aMatrixViewRowCount,
                           int aTileColCount,
                           int aTileRowCount) throws IOException {
    return readTile(aFileName, aMatrixViewColIndex, aMatrixViewRowIndex, aMatrixViewColCount, aMatrixViewRowCount, aTileColCount, aTileRowCount);
  }

}
