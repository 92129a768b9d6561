/*
 * Reads grid files whose names end in .byn. readHeader turns the 80-byte header into a GridHeader
 * with bounds, steps, counts and a global flag. readTileData turns a rectangular tile of heights
 * into a GridMatrix of shorts with scale 300. Each call opens the file anew, reads the header to
 * learn the byte order from the short at offset 48, and closes the stream in a finally block. Rows
 * are stored north first, so the tile is filled from its last row back to row 0.
 */
package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class BynGridDecoder
    extends ALcdGridMatrixViewDecoder {

  @Override
  public boolean canDecode(String aFileName) {
    // The match ignores case and looks only at the extension; a null name gives false rather than
    // an exception.
    return aFileName != null && aFileName.toLowerCase().endsWith(".byn");
  }

  @Override
  public GridHeader readHeader(String aFileName) throws IOException {
    InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
    try {
      DataInput input = new DataInputStream(inputStream);
      // Offsets 0-15 hold the south, north, west and east edges, and 16-21 hold the latitude step,
      // the longitude step and the global flag. They stay raw until the byte order is known.
      int int_value1 = input.readInt();
      int int_value2 = input.readInt();
      int int_value3 = input.readInt();
      int int_value4 = input.readInt();
      short short_value1 = input.readShort();
      short short_value2 = input.readShort();
      short short_value3 = input.readShort();
      // Skips offsets 22-47 so the next read lands on the byte-order flag at 48; the skip that
      // follows ends at offset 80.
      input.skipBytes(1 * 2 + 8 + 2 * 2 + 8 + 2 * 2);
      short short_value8 = input.readShort();
      input.skipBytes(1 * 2 + 28);
      boolean reverse_bytes = short_value8 != 0;
      // Edges and steps are stored as whole arc seconds, so dividing by 3600 gives degrees; e.g.
      // -324000 becomes -90.
      double degree_factor = 1. / 3600;
      double lat0 = ByteOrderUtil.orderedInt(int_value1, reverse_bytes) * degree_factor;
      double lat1 = ByteOrderUtil.orderedInt(int_value2, reverse_bytes) * degree_factor;
      double lon0 = ByteOrderUtil.orderedInt(int_value3, reverse_bytes) * degree_factor;
      double lon1 = ByteOrderUtil.orderedInt(int_value4, reverse_bytes) * degree_factor;
      double lat_delta = ByteOrderUtil.orderedShort(short_value1, reverse_bytes) * degree_factor;
      double lon_delta = ByteOrderUtil.orderedShort(short_value2, reverse_bytes) * degree_factor;
      boolean global = ByteOrderUtil.orderedShort(short_value3, reverse_bytes) == 1;
      // Counts include both edges: a 180 degree span with a 0.25 degree step gives 180 / 0.25 + 1
      // = 721 rows, and rounding absorbs floating-point error.
      int total_row_count = (int) Math.round((lat1 - lat0) / lat_delta + 1);
      int total_col_count = (int) Math.round((lon1 - lon0) / lon_delta + 1);
      return new GridHeader(
          new TLcdLonLatBounds(lon0, lat0, lon1 - lon0, lat1 - lat0),
          total_col_count,
          total_row_count,
          lon_delta,
          lat_delta,
          global
      );
    } finally {
      inputStream.close();
    }
  }

  public GridMatrix readTileData(String aFileName, int aMatrixViewColIndex, int aMatrixViewRowIndex,
                                 int aMatrixViewColCount, int aMatrixViewRowCount,
                                 int aTileColCount, int aTileRowCount) throws IOException {
    InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
    try {
      DataInput input = new DataInputStream(inputStream);
      // Skips the four edges and three steps (24 bytes) to reach the data scale at offsets 24-31
      // and the value size at 32-33.
      input.skipBytes(4 * 4 + 4 * 2);
      long long_value1 = input.readLong();
      short short_value3 = input.readShort();
      input.skipBytes(2 * 2 + 8 + 1 * 2);
      short short_value8 = input.readShort();
      input.skipBytes(1 * 2 + 28);
      boolean reverse_bytes = short_value8 != 0;
      int data_size = ByteOrderUtil.orderedShort(short_value3, reverse_bytes);
      double data_scale = ByteOrderUtil.orderedDouble(long_value1, reverse_bytes);
      final int SHORT_SCALE = 300;
      // The swap wrapper goes on first so that the int-to-short wrapper added next reads through
      // it and gets values already in the right order.
      if (reverse_bytes) {
        input = new SwappedDataInput(input);
      }
      if (data_size == 4) {
        input = new ShortFromIntDataInput(9999, (int) data_scale, SHORT_SCALE, input);
      }
      short[][] data = new short[aTileRowCount][aTileColCount];
      // Number of file rows north of the tile: with 10 rows, a 4-row tile at row 2 gives 10 - (4 +
      // 2) = 4 rows to skip. It is negative when the tile reaches past the north edge.
      int row_index = aMatrixViewRowCount - (aTileRowCount + aMatrixViewRowIndex);
      int col_index = aMatrixViewColIndex;
      if (row_index > 0) {
        // Skips are counted in file bytes, so each cell costs data_size (2 or 4) bytes.
        input.skipBytes(data_size * (aMatrixViewColCount) * row_index);
      }
      // Index of the first tile row to fill. When the tile reaches past the north edge it is
      // lowered so that only rows present in the file are filled; e.g. row_index -2 with a 4-row
      // tile starts at 1, leaving rows 2 and 3 at zero.
      int row_index_start = row_index + aTileRowCount > aMatrixViewRowCount ? aMatrixViewRowCount - row_index - 1 : aTileRowCount - 1;
      int row_index_end = 0;
      if (row_index < 0) {
        row_index_start += row_index;
      }
      // Walks the tile from its top row down to match the north-first file order, so tile row 0
      // ends up as the southernmost row read.
      for (int i = row_index_start; i >= row_index_end; i--) {
        input.skipBytes(data_size * col_index);
        // Stops at the east edge of the file; tile columns beyond it stay zero.
        for (int j = 0; j < aTileColCount && col_index + j < aMatrixViewColCount; j++) {
          data[i][j] = input.readShort();
        }
        // Skips the rest of the file row only when the tile ends before the east edge, which keeps
        // the stream aligned on the start of the next row.
        if (col_index + aTileColCount < aMatrixViewColCount) {
          input.skipBytes(data_size * (aMatrixViewColCount - col_index - aTileColCount));
        }
      }
      // Consumes the rows south of the tile before the stream is closed.
      if (row_index + aTileRowCount < aMatrixViewRowCount) {
        input.skipBytes(data_size * (aMatrixViewColCount) * (aMatrixViewRowCount - row_index - aTileRowCount));
      }
      return new GridMatrix(data, SHORT_SCALE);
    } finally {
      inputStream.close();
    }
  }

  @Override
  public Object readTile(String aFileName, int aMatrixViewColIndex, int aMatrixViewRowIndex,
                         int aMatrixViewColCount, int aMatrixViewRowCount,
                         int aTileColCount, int aTileRowCount) throws IOException {
    return readTileData(aFileName, aMatrixViewColIndex, aMatrixViewRowIndex, aMatrixViewColCount, aMatrixViewRowCount,
        aTileColCount, aTileRowCount);
  }
}
