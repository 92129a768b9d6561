package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.GeoBox2D;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads float binary profile files.
 * <p/>
 * <b>Format</b>
 * The binary file is composed of a header and data block. The byte order is detected from the last header field.<br/>
 * <br/>
 * The <b>header</b> is composed of:
 * <ul>
 * <li>The latitude min of the coordinates (Java double).</li>
 * <li>The longitude min of the coordinates (Java double).</li>
 * <li>The latitude step (Java double).</li>
 * <li>The longitude step (Java double).</li>
 * <li>The latitude size, or number of rows in the grid (Java int).</li>
 * <li>The longitude size, or number of columns in the grid (Java int).</li>
 * <li>A Java int with value 1 that marks the byte order.</li>
 * </ul>
 * <p/>
 * The <b>data</b> block is composed of float values, ordered in rows, from latitude min.
 */
class BinGridReader extends AbstractGridReader {

  /**
   * Stateless; each call opens and closes its own stream for the given URI.
   */
  public BinGridReader() {
  }

  @Override
  public boolean canDecode(String aDataUri) throws IOException {
    // The extension test is case-insensitive, and the file is opened only when it ends in ".bin".
    boolean hasExtension = aDataUri != null && aDataUri.toLowerCase().endsWith(".bin");
    if ( hasExtension ) {
      InputStream is = new TLcdInputStreamFactory().createInputStream(aDataUri);
      try {
        DataInput dataInput = new DataInputStream(is);
        // Skips four doubles and two ints (40 bytes) to reach the byte order marker.
        dataInput.skipBytes(4 * 8 + 2 * 4);
        int testCodesetSelection = dataInput.readInt();

        // Accepts the marker in either byte order: 1 for big endian, or 0x01000000 when the file
        // was written little endian.
        return (testCodesetSelection == 0x01) || (Integer.reverseBytes(testCodesetSelection) == 0x01);
      } finally {
        is.close();
      }
    } else {
      return false;
    }
  }

  @Override
  public GridHeader readHeader(String aDataUri) throws IOException {
    // The stream is always read big endian, so the doubles are read as raw long bits and swapped
    // before being converted.
    InputStream is = new TLcdInputStreamFactory().createInputStream(aDataUri);
    try {

      DataInput dataInput = new DataInputStream(is);


      // Read the starting latitude and longitude, with increments
      // followed by the number of rows and columns
      long startLatitude = dataInput.readLong();
      long startLongitude = dataInput.readLong();
      long latIncrement = dataInput.readLong();
      long lonIncrement = dataInput.readLong();


      int latSize = dataInput.readInt();
      int lonSize = dataInput.readInt();
      int codesetSelection = dataInput.readInt();
      // Any marker other than 1 in one of the two byte orders rejects the file.
      if ( (codesetSelection != 0x01) && (Integer.reverseBytes(codesetSelection) != 0x01) ) {
        throw new IOException("The gridded data is not of type 'float'.");
      }

      // The marker has passed the check above, so any value other than 1 here is the swapped form.
      boolean swapByteOrder = codesetSelection != 1;

      double startLatitudeDouble = ByteSwapper.toDouble(startLatitude, swapByteOrder);
      double startLongitudeDouble = ByteSwapper.toDouble(startLongitude, swapByteOrder);
      double latIncrementDouble = ByteSwapper.toDouble(latIncrement, swapByteOrder);
      double lonIncrementDouble = ByteSwapper.toDouble(lonIncrement, swapByteOrder);

      int rows = ByteSwapper.swapInt(latSize, swapByteOrder);
      int columns = ByteSwapper.swapInt(lonSize, swapByteOrder);
      // Rejects empty or negative sizes, which would otherwise give a zero or negative box extent.
      if (rows <= 0 || columns <= 0) {
        throw new IOException(String.format("Invalid grid size %d x %d", rows, columns));
      }


      // The box spans the grid nodes, so its extent is one step less than the count; for example 3
      // columns with step 0.5 give a width of 1.0.
      return new GridHeader(new GeoBox2D(startLongitudeDouble, startLatitudeDouble,
                                         (columns - 1) * lonIncrementDouble, (rows - 1) * latIncrementDouble), columns, rows, lonIncrementDouble, latIncrementDouble);
    } finally {
      is.close();
    }
  }

  /**
   * aColumnCount and aRowCount are the full grid size, while aOriginX/aOriginY and the tile size
   * select the part to read.
   */
  public ShortGrid readShortGrid(String aDataUri, int aOriginX, int aOriginY, int aColumnCount, int aRowCount, int aTileWidth, int aTileHeight) throws IOException {
    InputStream is = new TLcdInputStreamFactory().createInputStream(aDataUri);
    try {
      DataInput input = new DataInputStream(is);

      // skip header
      input.skipBytes(4 * 8 + 2 * 4);

      // Any marker value other than 1 is treated as little endian here, with no further check.
      boolean swapByteOrder = true;
      // The file has the next int set to whether the data is big or little endian.
      int codesetSelection = input.readInt();
      if (codesetSelection == 1) {
        swapByteOrder = false;
      }

      if (swapByteOrder) {
        input = new LittleEndianInput(input);
      }

      // Each stored value is a 4-byte float.
      final int INT_BYTE_SIZE = 4;

      DataInput gridInput = new FileReadingMode(Float.NaN, 300f, input);
      short[][] data = new short[aTileHeight][aTileWidth];

      int rowOffset = aOriginY;
      int columnOffset = aOriginX;

      // Skip to the tile's position.
      gridInput.skipBytes(INT_BYTE_SIZE * aColumnCount * rowOffset);
      // Stops at the grid edge, so tile cells beyond the last row or column stay 0.
      for (int i = 0; i < aTileHeight && rowOffset + i < aRowCount; i++) {
        gridInput.skipBytes(INT_BYTE_SIZE * columnOffset);

        for (int j = 0; j < aTileWidth && columnOffset + j < aColumnCount; j++) {
          data[i][j] = gridInput.readShort();
        }

        // Skip to the next row.
        if (columnOffset + aTileWidth < aColumnCount) {
          gridInput.skipBytes(INT_BYTE_SIZE * (aColumnCount  - columnOffset - aTileWidth));
        }
      }

      // Skip to the end of the file.
      if (rowOffset + aTileHeight < aRowCount) {
        gridInput.skipBytes(INT_BYTE_SIZE * aColumnCount * (aRowCount - rowOffset - aTileHeight));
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
