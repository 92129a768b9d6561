package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Headerless grid of 2-byte big-endian shorts stored north to south. The spacing is given at
 * construction because the file does not record it.
 */
class MghDacGridDecoder extends ALcdGridMatrixViewDecoder {
  private double lonDelta;
  private double latDelta;

  public MghDacGridDecoder(double aLonDelta, double aLatDelta) {
    this.lonDelta = aLonDelta;
    this.latDelta = aLatDelta;
  }

  @Override
  public boolean canDecode(String aFileName) {
    // Only the file name suffix is checked, ignoring case.
    return aFileName != null && aFileName.toUpperCase().endsWith("MGH.DAC");
  }

  @Override
  public GridHeader readHeader(String aFileName) throws IOException {
    return new GridHeader(new TLcdLonLatBounds(0, -90, 360, 180),
                         (int) Math.round(360 / lonDelta),
                         (int) Math.round(180 / latDelta + 1),
                         lonDelta,
                         latDelta,
                         true);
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
      // The values are stored directly as shorts at scale 100, so no float conversion is applied,
      // unlike the 4-byte formats.
      final int DATA_SIZE = 2;
      final int SHORT_SCALE = 100;
      DataInput input = new DataInputStream(inputStream);
      short[][] data = new short[aTileRowCount][aTileColCount];

      // The data is organized from north to south, while GridMatrixView is organized from
      // south to north.
      int row_index = aMatrixViewRowCount - (aTileRowCount + aMatrixViewRowIndex);
      int col_index = aMatrixViewColIndex;

      // Determine if we have to take into account "going over the anti-meridian" (in which
      // case we have to be smart about skipping areas).
      int positive_col_count = 0;
      // Tile columns past the east edge wrap to the start of each row.
      if (col_index + aTileColCount > aMatrixViewColCount) {
        positive_col_count = aTileColCount - (aMatrixViewColCount - col_index);
      }

      // Scroll in the input to the first entry.
      if (row_index > 0) {
        input.skipBytes(DATA_SIZE * aMatrixViewColCount * row_index);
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
