/*
 * Reads gridded float files named .bin. Their 44-byte header holds four 8-byte values (start
 * latitude, start longitude, latitude step, longitude step), then two ints (row count, column
 * count), then a type int that must be 1. The type field also gives the byte order: the stream is
 * read big-endian, so a type that only equals 1 after its bytes are reversed means every other
 * header field and data value must be byte-swapped too. canDecode and readTile both jump straight
 * to that type field at offset 40. readHeader builds the grid extent, and readTile reads a
 * rectangle of cells as shorts scaled by 300.
 */
package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a binary grid file with a .bin extension holding float values.
 * The byte order of the file is detected from the data type field in the header.
 */
class FloatGridDecoder extends ALcdGridMatrixViewDecoder {

  @Override
  public boolean canDecode(String aFileName) throws IOException {
    if (aFileName != null && aFileName.toLowerCase().endsWith(".bin")) {
      InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
      try {
        DataInput input = new DataInputStream(inputStream);
        // The type int sits after four 8-byte and two 4-byte header fields, 32 + 8 = 40 bytes in.
        input.skipBytes(40);
        int type = input.readInt();
        // Accepts type 1 in either byte order, so files whose type reads as 1 only after reversing
        // also pass.
        return type == 1 || Integer.reverseBytes(type) == 1;
      } finally {
        inputStream.close();
      }
    } else {
      return false;
    }
  }

  @Override
  public GridDescriptor readHeader(String aFileName) throws IOException {
    InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
    try {
      DataInput input = new DataInputStream(inputStream);
      long long_value1 = input.readLong();
      long long_value2 = input.readLong();
      long long_value3 = input.readLong();
      long long_value4 = input.readLong();
      int int_value1 = input.readInt();
      int int_value2 = input.readInt();
      int type = input.readInt();

      if (type != 1 && Integer.reverseBytes(type) != 1) {
        throw new IOException("The gridded data is not of type 'float'.");
      }

      // Any value that passed the check above and is not 1 reads as 1 only after reversing, so the
      // file uses the opposite byte order from the big-endian reads of DataInputStream.
      boolean reverse_bytes = type != 1;

      double start_lat = ByteOrderUtil.toDouble(long_value1, reverse_bytes);
      double start_lon = ByteOrderUtil.toDouble(long_value2, reverse_bytes);
      double lat_delta = ByteOrderUtil.toDouble(long_value3, reverse_bytes);
      double lon_delta = ByteOrderUtil.toDouble(long_value4, reverse_bytes);
      int total_row_count = ByteOrderUtil.toInt(int_value1, reverse_bytes);
      int total_col_count = ByteOrderUtil.toInt(int_value2, reverse_bytes);

      // The bounds run from the first cell to the last, so with 5 columns 0.25 apart the width is
      // 0.25 * 4 = 1.0.
      return new GridDescriptor(
          new TLcdLonLatBounds(start_lon, start_lat, lon_delta * (total_col_count - 1), lat_delta * (total_row_count - 1)),
          total_col_count,
          total_row_count,
          lon_delta,
          lat_delta
      );
    } finally {
      inputStream.close();
    }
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
    InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
    try {
      DataInput input = new DataInputStream(inputStream);

      // skip the header fields up to the data type
      input.skipBytes(40);

      // After this read the stream sits at byte 44, the first data value, so the offsets below
      // count from the start of the cell data.
      int type = input.readInt();
      boolean reverse_bytes = type != 1;

      final int DATA_SIZE = 4;
      final int SHORT_SCALE = 300;

      if (reverse_bytes) {
        input = new SwappedDataInput(input);
      }
      // Each 4-byte float becomes a short using the scale 300, with NaN as the undefined marker;
      // the GridFileSource built below is given the same scale of 300.
      input = new ShortFromFloatDataInput(Float.NaN, SHORT_SCALE, input);

      // Cells past the last matrix row or column keep Java's default 0, because the loops stop at
      // the matrix edge.
      short[][] data = new short[aTileRowCount][aTileColCount];

      // Counting rows from upper left corner
      int row_index = aMatrixViewRowIndex;
      int col_index = aMatrixViewColIndex;

      // Rows are stored whole, one after another: for 100 columns and row 3 this skips 4 * 100 * 3
      // = 1200 bytes.
      input.skipBytes(DATA_SIZE * (aMatrixViewColCount) * row_index);
      for (int i = 0; i < aTileRowCount && row_index + i < aMatrixViewRowCount; ++i) {
        input.skipBytes(DATA_SIZE * col_index);

        for (int j = 0; j < aTileColCount && (col_index + j) < aMatrixViewColCount; ++j) {
          data[i][j] = input.readShort();
        }
        // Moves past the rest of the row: with 100 columns, column 20 and a 30-wide tile, 30
        // values are read and 4 * 50 = 200 bytes are skipped.
        if (col_index + aTileColCount < aMatrixViewColCount) {
          input.skipBytes(DATA_SIZE * (aMatrixViewColCount - col_index - aTileColCount));
        }
      }
      if (row_index + aTileRowCount < aMatrixViewRowCount) {
        input.skipBytes(DATA_SIZE * (aMatrixViewColCount * (aMatrixViewRowCount - row_index - aTileRowCount)));
      }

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
