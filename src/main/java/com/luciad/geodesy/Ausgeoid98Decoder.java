package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class Ausgeoid98Decoder extends ALcdGridMatrixViewDecoder {

  private static final double cellSizeLon = 2.0 / 60.0;
  private static final double cellSizeLat = 2.0 / 60.0;

  @Override
  public boolean canDecode(String aFileName) {
    // The cheap extension test runs before the file is opened. A file shorter than 16 bytes fails
    // readFully and is rejected.
    if (aFileName == null || !aFileName.toLowerCase().endsWith(".bin")) {
      return false;
    }

    try {
      InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
      try {
        DataInput input = new DataInputStream(inputStream);

        byte[] header = new byte[16];
        input.readFully(header);

        return new String(header).startsWith("AUSGEOID98");
      }
      finally {
        inputStream.close();
      }
    }
    catch (IOException e) {
      return false;
    }
  }

  @Override
  public GridHeader readHeader(String aFileName) throws IOException {
    // hard-coded, since there's no header
    double lat0 = -46.0;
    double lat1 = -8.0;
    double lon0 = 108.0;
    double lon1 = 160.0;

    int total_row_count = (int) Math.round((lat1 - lat0) / cellSizeLat + 1.0);
    int total_col_count = (int) Math.round((lon1 - lon0) / cellSizeLon + 1.0);

    return new GridHeader(new TLcdLonLatBounds(lon0, lat0, lon1 - lon0, lat1 - lat0), total_col_count, total_row_count, cellSizeLon, cellSizeLat);
  }

  public GridMatrix decodeTile(String aFileName, int aMatrixViewColIndex, int aMatrixViewRowIndex, int aMatrixViewColCount, int aMatrixViewRowCount, int aTileColCount, int aTileRowCount) throws IOException {
    InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
    try {
      // Constants describing int / short storage.
      final int DATA_SIZE = 4;
      final int INT_SCALE = 1000;
      final int SHORT_SCALE = 300;

      // The file contains ints that must be downcasted to shorts.
      DataInput input = new ShortFromIntDataInput(Integer.MAX_VALUE, INT_SCALE, SHORT_SCALE, new SwappedDataInput(new DataInputStream(inputStream)));

      // Open the grid.
      input.skipBytes(16);

      //
      // Determine which part of the map's data we're reading.
      //
      short[][] data = new short[aTileRowCount][aTileColCount];

      // Find the entire data's row index for where we should start reading.
      int row_index = aMatrixViewRowCount - (aTileRowCount + aMatrixViewRowIndex);
      // Find the entire data's column index for where we should start reading.
      int col_index = aMatrixViewColIndex;
      // Skip any rows that are entirely before the tile.
      if (row_index > 0) {
        // Each stored value takes DATA_SIZE bytes, so a full row is DATA_SIZE *
        // aMatrixViewColCount bytes.
        input.skipBytes(DATA_SIZE * aMatrixViewColCount * row_index);
      }

      // Identify the range of rows we'll decode.
      // The file is read from bottom to top.
      int row_index_start = row_index + aTileRowCount > aMatrixViewRowCount ? aMatrixViewRowCount - row_index - 1 : aTileRowCount - 1;
      int row_index_end = 0;

      // Shift the row range if necessary.
      if (row_index < 0) {
        row_index_start += row_index;
      }

      // Decode our tile's rows.
      for (int i = row_index_start; i >= row_index_end; i--) {
        // Skip any columns that are entirely before the current tile.
        input.skipBytes(DATA_SIZE * col_index);

        // Decode the current tile's columns.
        for (int j = 0; j < aTileColCount && col_index + j < aMatrixViewColCount; j++) {
          data[i][j] = input.readShort();
        }

        // Skip any columns that are entirely after the current tile.
        if (col_index + aTileColCount < aMatrixViewColCount) {
          // Skips to the start of the next file row so the next iteration stays aligned.
          input.skipBytes(DATA_SIZE * (aMatrixViewColCount - col_index - aTileColCount));
        }
      }

      // Skip any rows that are entirely after the current tile.
      if (row_index + aTileRowCount < aMatrixViewRowCount) {
        input.skipBytes(DATA_SIZE * aMatrixViewColCount * (aMatrixViewRowCount - row_index - aTileRowCount));
      }

      return new GridMatrix(data, SHORT_SCALE);
    }
    finally {
      inputStream.close();
    }
  }

  @Override
  public Object readTile(String aFileName, int aMatrixViewColIndex, int aMatrixViewRowIndex, int aMatrixViewColCount, int aMatrixViewRowCount, int aTileColCount, int aTileRowCount) throws IOException {
    return decodeTile(aFileName, aMatrixViewColIndex, aMatrixViewRowIndex, aMatrixViewColCount, aMatrixViewRowCount, aTileColCount, aTileRowCount);
  }
}
