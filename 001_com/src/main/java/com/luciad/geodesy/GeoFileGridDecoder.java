package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.TLcdLonLatBounds;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This decoder decodes grid files that have a float format and the configured
 * file extension (.geo by default). The byte order of the file is detected
 * from the data type field in the header.
 */
class GeoFileGridDecoder extends ALcdGridMatrixViewDecoder {


  /**
   * Divides the 300 factor given to the converter. It is 1 by default.
   */
  private final int dataScale;
  private final float dataUndefined;

  private final String fileExtension;

  /**
   * Instantiates a geo grid decoder for the .geo file extension.
   */
  GeoFileGridDecoder() {
    // Defaults: scale 1, NaN marks undefined cells, and the extension is ".geo".
    this(1, Float.NaN, ".geo");
  }

  /**
   * Instantiates a geo grid decoder for the specified file extension.
   */
  GeoFileGridDecoder(int aDataScale, float aDataUndefined, String aFileExtension) {
    dataScale = aDataScale;
    dataUndefined = aDataUndefined;
    fileExtension = aFileExtension;
  }

  /**
   * Returns whether the file name ends with the given file extension.
   */
  @Override
  public boolean canDecode(String aFileName) {
    // The file name is lower-cased but the extension is not, so the extension must be given in
    // lower case to match.
    return aFileName != null && aFileName.toLowerCase().endsWith(fileExtension);
  }

  @Override
  public GridDescriptor readHeader(String aFileName) throws IOException {
    InputStream inputStream = new TLcdInputStreamFactory().createInputStream(aFileName);
    try {
      DataInput input = new DataInputStream(inputStream);
      // Layout: column count at byte 64, row count at 68, type at 72, then four floats from 76 to
      // 91.
      input.skipBytes(64);
      int int_value1 = input.readInt();
      int int_value2 = input.readInt();
      int type = input.readInt();

      if (type != 1 && Integer.reverseBytes(type) != 1) {
        throw new IOException("The gridded data is not of type 'float'.");
      }

      boolean reverse_bytes = type != 1;

      // These ints were read before the byte order was known, so they are converted here. The
      // floats below are read after the swap wrapper is in place.
      int total_col_count = ByteOrderUtil.toInt(int_value1, reverse_bytes);
      int total_row_count = ByteOrderUtil.toInt(int_value2, reverse_bytes);

      if (reverse_bytes) {
        input = new SwappedDataInput(input);
      }
      // The order here (lon, lon delta, lat, lat delta) differs from the .bin header.
      float start_lon = input.readFloat();
      float lon_delta = input.readFloat();
      float start_lat = input.readFloat();
      float lat_delta = input.readFloat();

      // round the resolution to arc minutes
      double lon_delta_d = Math.round((lon_delta) * 60.0) / 60.0;
      double lat_delta_d = Math.round((lat_delta) * 60.0) / 60.0;
      return new GridDescriptor(
          new TLcdLonLatBounds(start_lon, start_lat, lon_delta_d * (total_col_count - 1), lat_delta_d * (total_row_count - 1)),
          total_col_count,
          total_row_count,
          lon_delta_d,
          lat_delta_d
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

      // skip header, we already read it
      input.skipBytes(72);
      int type = input.readInt();
      input.skipBytes(16);
      input.skipBytes(aMatrixViewColCount * 4 - 24 - 64);

      boolean reverse_bytes = type != 1;

      final int DATA_SIZE = 4;
      final int SHORT_SCALE = 300;

      if (reverse_bytes) {
        input = new SwappedDataInput(input);
      }
      // The float division avoids integer truncation. For example, 300/7 as an int would be 42.
      // With the default scale the converter factor is 300, while GridFileSource still receives
      // 300.
      input = new ShortFromFloatDataInput(dataUndefined, (float) SHORT_SCALE / dataScale, input);


      short[][] data = new short[aTileRowCount][aTileColCount];

      // Counting rows from upper left corner
      int row_index = aMatrixViewRowIndex;
      int col_index = aMatrixViewColIndex;

      // Each data row is cols+1 values, because a 4-byte row-index field precedes the samples.
      input.skipBytes(DATA_SIZE * (aMatrixViewColCount + 1) * row_index);
      for (int i = 0; i < aTileRowCount && row_index + i < aMatrixViewRowCount; ++i) {
        //skip row index
        input.skipBytes(DATA_SIZE);
        //skip to col index
        input.skipBytes(DATA_SIZE * col_index);

        for (int j = 0; j < aTileColCount && (col_index + j) < aMatrixViewColCount; ++j) {
          data[i][j] = input.readShort();
        }
        if (col_index + aTileColCount < aMatrixViewColCount) {
          input.skipBytes(DATA_SIZE * (aMatrixViewColCount - col_index - aTileColCount));
        }
      }
      if (row_index + aTileRowCount < aMatrixViewRowCount) {
        // The trailing skip counts whole rows, including each row's 4-byte prefix.
        input.skipBytes(DATA_SIZE * ((aMatrixViewColCount + 1) * (aMatrixViewRowCount - row_index - aTileRowCount)));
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
