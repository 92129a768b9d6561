package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class BinGridDecoder extends ALcdGridMatrixViewDecoder {

  @Override
  public boolean canDecode(String aFileName) {
    // A ".bin" name alone is not enough: the data type field at byte 40 must equal 1 in either
    // byte order. Unreadable files are rejected instead of throwing.
    boolean supports = false;
    if (aFileName != null && aFileName.toLowerCase().endsWith(".bin")) {
      try {
        InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
        try {
          DataInput input = new DataInputStream(inputStream);

          // Skip to the data type field of the header.
          input.skipBytes(40);

          int type = input.readInt();
          supports = type == 1 || Integer.reverseBytes(type) == 1;
        }
        finally {
          inputStream.close();
        }
      }
      catch (IOException e) {
        supports = false;
      }
    }
    return supports;
  }

  @Override
  public GridHeader readHeader(String aFileName) throws IOException {
    InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
    try {
      DataInput input = new DataInputStream(inputStream);

      // Header: start lat, start lon, lat delta and lon delta as 8 byte values,
      // followed by the row count, the column count and the data type.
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
      // The type field doubles as a byte-order marker. It reads as 1 only when the file uses the
      // same big-endian order as DataInputStream.
      boolean reverse_bytes = type != 1;

      double start_lat = ByteOrderUtil.orderedDouble(long_value1, reverse_bytes);
      double start_lon = ByteOrderUtil.orderedDouble(long_value2, reverse_bytes);
      double lat_delta = ByteOrderUtil.orderedDouble(long_value3, reverse_bytes);
      double lon_delta = ByteOrderUtil.orderedDouble(long_value4, reverse_bytes);
      int total_row_count = ByteOrderUtil.orderedInt(int_value1, reverse_bytes);
      int total_col_count = ByteOrderUtil.orderedInt(int_value2, reverse_bytes);

      // The bounds span (count - 1) deltas because the first and last samples lie on the edges.
      return new GridHeader(
          new TLcdLonLatBounds(
              start_lon,
              start_lat,
              (total_col_count - 1) * lon_delta,
              (total_row_count - 1) * lat_delta),
          total_col_count,
          total_row_count,
          lon_delta,
          lat_delta);
    }
    finally {
      inputStream.close();
    }
  }

  public GridMatrix readTile(String aFileName,
                                           int aMatrixViewColIndex,
                                           int aMatrixViewRowIndex,
                                           int aMatrixViewColCount,
                                           int aMatrixViewRowCount,
                                           int aTileColCount,
                                           int aTileRowCount) throws IOException {
    InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
    try {
      DataInput input = new DataInputStream(inputStream);

      // Skip over the header information and see if we need to reverse the order of the bytes.
      input.skipBytes(40);
      int type = input.readInt();
      boolean reverse_bytes = type != 1;

      final int DATA_SIZE = 4;
      final int SHORT_SCALE = 300;
      if (reverse_bytes) {
        input = new SwappedDataInput(input);
      }

      // Force NaN as no-data value
      input = new ShortFromFloatDataInput(Float.NaN, SHORT_SCALE, input);

      short[][] data = new short[aTileRowCount][aTileColCount];

      // Unlike the EGM2008 and MGH layouts, rows here are stored south to north, so the view row
      // index is used directly.
      int row_index = aMatrixViewRowIndex;
      int col_index = aMatrixViewColIndex;
      // Scroll in the input to the first entry.
      input.skipBytes(DATA_SIZE * aMatrixViewColCount * row_index);

      // Iterate over all data blocks that fit into the tile rectangle.
      for (int i = 0; i < aTileRowCount && row_index + i < aMatrixViewRowCount; i++) {
        // Skip the part on the tile on the left side matching the view rectangle
        input.skipBytes(DATA_SIZE * col_index);

        // Read the entries and put them the position that makes sense wrt. the origin of the tile.
        for (int j = 0; j < aTileColCount && col_index + j < aMatrixViewColCount; j++) {
          data[i][j] = input.readShort();
        }

        // Skip the part on the tile on the right side matching the view rectangle
        if (col_index + aTileColCount < aMatrixViewColCount) {
          input.skipBytes(DATA_SIZE * (aMatrixViewColCount - col_index - aTileColCount));
        }
      }

      // Skip the rest of the Matrix Rows.
      if (row_index + aTileRowCount < aMatrixViewRowCount) {
        input.skipBytes(DATA_SIZE * aMatrixViewColCount * (aMatrixViewRowCount - row_index - aTileRowCount));
      }

      return new GridMatrix(data, SHORT_SCALE);
    }
    finally {
      inputStream.close();
    }
  }
}
