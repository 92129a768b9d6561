package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class GeoGridDecoder extends ALcdGridMatrixViewDecoder {
  /**
   * The divisor for the stored floats before scaling to shorts, together with the no-data marker
   * and the extension this decoder claims.
   */
  private final int dataScale;
  private final float dataUndefined;
  private final String fileExtension;

  GeoGridDecoder() {
    this(1, Float.NaN, ".geo");
  }

  GeoGridDecoder(int aDataScale, float aDataUndefined, String aFileExtension) {
    dataScale = aDataScale;
    dataUndefined = aDataUndefined;
    fileExtension = aFileExtension;
  }

  @Override
  public boolean canDecode(String aFileName) {
    return aFileName != null && aFileName.toLowerCase().endsWith(fileExtension);
  }

  @Override
  public GridHeader readHeader(String aFileName) throws IOException {
    InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
    try {
      DataInput input = new DataInputStream(inputStream);

      // Skip the initial 64 bytes that contain unused information.
      input.skipBytes(64);

      // Read integer values for the cols and rows value.
      int int_value1 = input.readInt();
      int int_value2 = input.readInt();
      int type = input.readInt();
      if (type != 1 && Integer.reverseBytes(type) != 1) {
        throw new IOException("The gridded data is not of type 'float'.");
      }
      // Create a new DataInput object with swapped byte order, if necessary.
      boolean reverse_bytes = type != 1;

      int total_col_count = ByteOrderUtil.orderedInt(int_value1, reverse_bytes);
      int total_row_count = ByteOrderUtil.orderedInt(int_value2, reverse_bytes);

      // The swap is installed only after the ints are read, because those were already converted
      // by ByteOrderUtil.
      if (reverse_bytes) {
        input = new SwappedDataInput(input);
      }

      // Read in the start lon, delta lon, start lat and delta lat. These will all be single precision floats.
      float start_lon = input.readFloat();
      float lon_delta = input.readFloat();
      float start_lat = input.readFloat();
      float lat_delta = input.readFloat();

      // Round the lon and lat deltas to whole arc minutes.
      double lon_delta_d = Math.round(lon_delta * 60.0) / 60.0;
      double lat_delta_d = Math.round(lat_delta * 60.0) / 60.0;

      return
        new GridHeader(
          new TLcdLonLatBounds(
            start_lon,
            start_lat,
            (total_col_count - 1) * lon_delta_d,
            (total_row_count - 1) * lat_delta_d),
          total_col_count,
          total_row_count,
          lon_delta_d,
          lat_delta_d);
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
      // Skip the initial 72 bytes that contain unused information.
      input.skipBytes(72);

      // determine the byte order
      int type = input.readInt();

      // skip the next four units of 4 bytes that contain unused information
      input.skipBytes(16);
      // Together with the 92 bytes already consumed, this advances to the start of the data, which
      // lies one row length (columns * 4) past the file start minus the 4-byte padding read per
      // row.
      input.skipBytes(aMatrixViewColCount * 4 - 24 - 64);

      // See if we need to reverse the order of the bytes.
      boolean reverse_bytes = type != 1;
      final int DATA_SIZE = 4;
      final int SHORT_SCALE = 300;
      if (reverse_bytes) {
        input = new SwappedDataInput(input);
      }


      // Use the configured no-data value
      input = new ShortFromFloatDataInput(dataUndefined, (float) SHORT_SCALE / dataScale, input);


      short[][] data = new short[aTileRowCount][aTileColCount];

      int row_index = aMatrixViewRowIndex;
      int col_index = aMatrixViewColIndex;

      // Scroll in the input to the first entry.
      input.skipBytes(DATA_SIZE * (aMatrixViewColCount + 1) * row_index);

      // Iterate over all data blocks that fit into the tile rectangle.
      for (int i = 0; i < aTileRowCount && row_index + i < aMatrixViewRowCount; i++) {
        // Skip one unused value that serves as a padding between rows.
        input.skipBytes(DATA_SIZE);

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
        input.skipBytes(DATA_SIZE * (aMatrixViewColCount + 1) * (aMatrixViewRowCount - row_index - aTileRowCount));
      }
      return new GridMatrix(data, SHORT_SCALE);
    }
    finally {
      inputStream.close();
    }
  }
}
