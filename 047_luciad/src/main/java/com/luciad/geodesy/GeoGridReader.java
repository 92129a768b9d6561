package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.GeoBox2D;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads float binary files, by default those with the .geo extension.
 * <p/>
 * After 64 leading bytes, the header holds the number of columns and rows and an int with value 1 that marks the
 * byte order, followed by four floats: the origin and the cell size of the longitude axis and of the latitude axis.
 * <p/>
 * The data block is composed of float values, ordered in rows, each row preceded by one 4-byte value.
 */
class GeoGridReader extends AbstractGridReader {

  /**
   * Divides the 300 scale handed to the value reader; 1 by default.
   */
  private final int divisor;
  private final float noDataValue;
  private final String fileExtension;

  GeoGridReader() {
    this(1, Float.NaN, ".geo");
  }

  GeoGridReader(int aDivisor, float aNoDataValue, String aFileExtension) {
    divisor = aDivisor;
    noDataValue = aNoDataValue;
    fileExtension = aFileExtension;
  }

  @Override
  public boolean canDecode(String aDataUri) {
    return aDataUri != null && aDataUri.toLowerCase().endsWith(fileExtension);
  }

  @Override
  public GridHeader readHeader(String aDataUri) throws IOException {
    InputStream is = new TLcdInputStreamFactory().createInputStream(aDataUri);
    try {
      DataInput dataInput = new DataInputStream(is);

      // Skip the leading header fields.
      dataInput.skipBytes(64);

      // Read the number of longitude and latitude values
      int columnsSize = dataInput.readInt();
      int rowsSize = dataInput.readInt();
      int codeSetSelection = dataInput.readInt();
      if ( (codeSetSelection != 0x01) && (Integer.reverseBytes(codeSetSelection) != 0x01) ) {
        throw new IOException("The gridded data is not of type 'float'.");
      }
      // The marker has passed the check above, so any value other than 1 is the swapped form.
      boolean swapByteOrder = codeSetSelection != 0x01;

      columnsSize = ByteSwapper.swapInt(columnsSize, swapByteOrder);

      rowsSize = ByteSwapper.swapInt(rowsSize, swapByteOrder);
      // Rejects empty or negative sizes before they reach the box extent.
      if (rowsSize <= 0 || columnsSize <= 0) {
        throw new IOException(String.format("Invalid grid size %d x %d", rowsSize, columnsSize));
      }

      // Read the origins and increments as floats.
      if (swapByteOrder) {
        dataInput = new LittleEndianInput(dataInput);
      }
      float startLongitude = dataInput.readFloat();
      float lonIncrementFloat = dataInput.readFloat();

      float startLatitude = dataInput.readFloat();
      float latIncrementFloat = dataInput.readFloat();

      // Round the increments to whole arc minutes.
      double lonIncrement = Math.round(lonIncrementFloat * 60.0) / 60.0;
      double latIncrement = Math.round(latIncrementFloat * 60.0) / 60.0;

      return new GridHeader(new GeoBox2D(startLongitude, startLatitude, (columnsSize - 1) * lonIncrement, (rowsSize - 1) * latIncrement), columnsSize, rowsSize, lonIncrement, latIncrement);
    } finally {
      is.close();
    }
  }

  public ShortGrid readShortGrid(String aDataUri, int aOriginX, int aOriginY, int aColumnCount, int aRowCount, int aTileWidth, int aTileHeight) throws IOException {
    InputStream is = new TLcdInputStreamFactory().createInputStream(aDataUri);
    try {
      DataInput input = new DataInputStream(is);

      // skip header
      input.skipBytes(8*9);

      int codesetSelection = input.readInt();

      // Skips the four header floats.
      input.skipBytes(2*8);

      // Skip the remainder of the header.
      input.skipBytes(aColumnCount * 4 - 24 - 64);

      boolean swapByteOrder = true;
      // The file has an additional int set to whether the data is big or little endian.
      if (codesetSelection == 0x01) {
        swapByteOrder = false;
      }

      final int INT_BYTE_SIZE = 4;

      if (swapByteOrder) {
        input = new LittleEndianInput(input);
      }

      DataInput gridInput = new FileReadingMode(noDataValue, 300f / divisor, input);
      short[][] data = new short[aTileHeight][aTileWidth];

      int rowOffset = aOriginY;
      int columnOffset = aOriginX;

      // Skip to the tile's position.
      gridInput.skipBytes(INT_BYTE_SIZE * (aColumnCount + 1) * rowOffset);
      for (int i = 0; i < aTileHeight && rowOffset + i < aRowCount; i++) {
        // Skip the row header for each row.
        gridInput.skipBytes(INT_BYTE_SIZE);
        gridInput.skipBytes(INT_BYTE_SIZE * columnOffset);

        for (int j = 0; j < aTileWidth && columnOffset + j < aColumnCount; j++) {
          data[i][j] = gridInput.readShort();
        }

        // Skip to the next row.
        if (columnOffset + aTileWidth < aColumnCount) {
          gridInput.skipBytes(INT_BYTE_SIZE * (aColumnCount - columnOffset - aTileWidth));
        }
      }

      // Skip to the end of the file.
      if (rowOffset + aTileHeight < aRowCount) {
        gridInput.skipBytes(INT_BYTE_SIZE * (aColumnCount + 1) * (aRowCount - rowOffset - aTileHeight));
      }

      return new ShortGrid(data, 300.0);
    } finally {
      is.close();
    }
  }

  @Override
  public Object readTile(String aDataUri, int aOriginX, int aOriginY, int aColumnCount, int aRowCount, int aTileWidth, int aTileHeight) throws IOException {
    return readShortGrid(aDataUri, aOriginX, aOriginY, aColumnCount, aRowCount, aTileWidth, aTileHeight);
  }
}
