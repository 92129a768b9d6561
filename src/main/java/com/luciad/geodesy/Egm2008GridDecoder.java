package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class Egm2008GridDecoder extends ALcdGridMatrixViewDecoder {

  @Override
  public boolean canDecode(String aFileName) {
    return aFileName != null && aFileName.toLowerCase().indexOf("egm2008") != -1;
  }

  @Override
  public GridHeader readHeader(String aFileName) throws IOException {
    InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
    try {
      DataInput input = new DataInputStream(inputStream);

      // The first integer from the data is the byte length of a grid row.
      // We need this number to calculate the delta lon and lat.
      int int_value = input.readInt();

      // Compute the arc seconds.
      double delta_arc_seconds = arcSecondsFromCount(int_value);

      // When the delta falls below 1 arc-second, we can try interpreting the bytes
      // in reverse order, which gives a more reasonable value.
      if (delta_arc_seconds < 1) {
        int_value = Integer.reverseBytes(int_value);
        delta_arc_seconds = arcSecondsFromCount(int_value);
      }

      double lon_delta = delta_arc_seconds / 60.0 / 60.0;
      double lat_delta = delta_arc_seconds / 60.0 / 60.0;

      // The grid covers 0..360 longitude without repeating the 360 column, but includes both
      // poles, hence the +1 in the row count only.
      return new GridHeader(new TLcdLonLatBounds(0, -90, 360, 180),
                           (int) Math.round(360 / lon_delta),
                           (int) Math.round(180 / lat_delta + 1),
                           lon_delta,
                           lat_delta,
                           true);
    } finally {
      inputStream.close();
    }
  }

  @Override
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

      // See if we need to reverse the order of the bytes. this can be identified by the
      // original matrix dimension.
      int int_value = input.readInt();
      // Each row is preceded by its byte length, which should equal columns * 4. Any other value
      // is taken to mean the opposite byte order.
      boolean reverse_bytes = int_value != aMatrixViewColCount * 4;

      final int DATA_SIZE = 4;
      final int SHORT_SCALE = 300;
      if (reverse_bytes) {
        input = new SwappedDataInput(input);
      }

      // Force NaN as no-data value
      input = new ShortFromFloatDataInput(Float.NaN, SHORT_SCALE, input);

      short[][] data = new short[aTileRowCount][aTileColCount];

      // The data is organized from north to south, while GridMatrixView is organized from
      // south to north.
      int row_index = aMatrixViewRowCount - (aTileRowCount + aMatrixViewRowIndex);
      int col_index = aMatrixViewColIndex;

      // Determine if we have to take into account "going over the anti-meridian" (in which
      // case we have to be smart about skipping areas).
      int positive_col_count = 0;
      // When the tile runs past the east edge, the overflow columns are read from the start of
      // each row, since the grid wraps at the anti-meridian.
      if (col_index + aTileColCount > aMatrixViewColCount) {
        positive_col_count = aTileColCount - (aMatrixViewColCount - col_index);
      }

      // Scroll in the input to the first entry.
      if (row_index > 0) {
        input.skipBytes((DATA_SIZE * aMatrixViewColCount + 8) * row_index);
      }

      // Clamp the row index and end index within the tile if the view rectangle extends
      // the tile on the north side.
      int row_index_start = (row_index + aTileRowCount > aMatrixViewRowCount) ? aMatrixViewRowCount - row_index - 1 : aTileRowCount - 1;
      int row_index_end = 0;
      if (row_index < 0) {
        // Get rid of the negative start offset, if we are moving outside of the view rectangle.
        row_index_start += row_index;
      }

      // Iterate over all data blocks that fit into the tile rectangle.
      for (int i = row_index_start; i >= row_index_end; i--) {
        // Read in the entries that "go over the anti-meridian" first.
        // Start reading flush left, instead of where the InputStream resides.
        for (int j = aTileColCount - positive_col_count; j < aTileColCount; j++) {
          data[i][j] = input.readShort();
        }

        // Now skip the entries left of the column index.
        input.skipBytes(DATA_SIZE * (col_index - positive_col_count));

        // Read from the current InputStream position until we hit the right side of the MatrixView.
        for (int j = 0; j < aTileColCount - positive_col_count && col_index + j < aMatrixViewColCount; j++) {
          data[i][j] = input.readShort();
        }

        // Skip the other entries, if any.
        if (col_index + (aTileColCount - positive_col_count) < aMatrixViewColCount) {
          input.skipBytes(DATA_SIZE * (aMatrixViewColCount - col_index - (aTileColCount - positive_col_count)));
        }

        // Skip the two 4 byte row length values between two rows.
        input.skipBytes(8);
      }

      // Skip the rest of the Matrix Rows.
      if (row_index + aTileRowCount < aMatrixViewRowCount) {
        input.skipBytes(DATA_SIZE * aMatrixViewColCount * (aMatrixViewRowCount - row_index - aTileRowCount));
      }

      // Consumes the final trailing row marker.
      input.skipBytes(4);

      return new GridMatrix(data, SHORT_SCALE);
    }
    finally {
      inputStream.close();
    }
  }

  /**
   * The value is a byte count of 4-byte entries, so 24 * 60 / value in minutes of time becomes
   * arc-seconds: 360 degrees * 3600 / (value / 4).
   */
  private static double arcSecondsFromCount(int aValue) {
    return 24 * 60 / (double) aValue * 60 * 60;
  }
}
