package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.GeoBox2D;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This class reads .gtx files. The whole grid is loaded into memory.
 * <p/>
 * The format for the .gtx file is the following (big endian): the southernmost latitude, the westernmost longitude,
 * the latitude delta and the longitude delta (doubles), followed by the number of rows and the number of columns (ints).
 * After this 40 byte header come the float height values, ordered in rows starting from the most southern row, each
 * row ordered from west to east.
 */
class GtxGridReader extends AbstractGridReader {

  public GtxGridReader() {
  }

  @Override
  public boolean canDecode(String aDataUri) throws IOException {
    // The extension test is case-sensitive and has no dot.
    boolean hasExtension = aDataUri != null && aDataUri.endsWith("gtx");

    if (hasExtension) {
      // A header with a non-positive size throws instead of returning false.
      GridHeader header = readHeader(aDataUri);
      // Check if latitude columns/rows are correct
      boolean latitudeCorrect = -90.0 <= header.getMinY() && header.getMinY() <= 90.0;
      boolean longitudeCorrect = -180.0 <= header.getMinX() && header.getMinX() <= 180.0;

      return latitudeCorrect && longitudeCorrect;

    } else {
      return false;
    }
  }

  @Override
  public GridHeader readHeader(String aDataUri) throws IOException {
    InputStream is = new TLcdInputStreamFactory().createInputStream(aDataUri);
    try {

      DataInput dataInput = new DataInputStream(is);

      // The .gtx header is read big endian with no byte order detection.
      double startLatitude = dataInput.readDouble(); // double
      double startLongitude = dataInput.readDouble(); // double
      double latIncrement = dataInput.readDouble();
      double lonIncrement = dataInput.readDouble();

      int latSize = dataInput.readInt();
      int lonSize = dataInput.readInt();
      if (latSize <= 0 || lonSize <= 0) {
        throw new IOException(String.format("Invalid GTX grid size %d x %d", latSize, lonSize));
      }

      GeoBox2D bounds = new GeoBox2D(startLongitude, startLatitude, (lonSize - 1) * lonIncrement, (latSize - 1) * latIncrement);

      // The last argument sets the header as not flipped.
      return new GridHeader(bounds, lonSize, latSize, lonIncrement, latIncrement, false);
    } finally {
      is.close();
    }
  }

  public FloatGrid readFloatGrid(String aDataUri, int aOriginX, int aOriginY, int aColumnCount, int aRowCount, int aTileWidth, int aTileHeight) throws IOException {
    // Zero counts pass and give an empty grid.
    if (aRowCount < 0 || aColumnCount < 0) {
      throw new IOException(String.format("Could not decode GTX file: invalid grid size %d x %d", aRowCount, aColumnCount));
    }
    int count = 0;
    try(InputStream is = new TLcdInputStreamFactory().createInputStream(aDataUri)) {
      DataInput dataInput = new DataInputStream(is);
      // Skips the 40-byte header: four doubles and two ints.
      dataInput.skipBytes(40);
      // Rows are allocated as the data is read, so a short file does not allocate the full grid.
      List<float[]> rows = new ArrayList<>();

      // The whole aColumnCount x aRowCount grid is read, whatever origin and tile size are given.
      for (int row = 0; row < aRowCount; ++row) {
        float[] rowData = new float[aColumnCount];
        for (int col = 0; col < aColumnCount; ++col) {
          float height = dataInput.readFloat();
          rowData[col] = height;
          count++;
        }
        rows.add(rowData);
      }
      // The list always holds exactly aRowCount rows here, so the array passed in is the one that
      // gets filled.
      float[][] data = rows.toArray(new float[aRowCount][]);
      return new FloatGrid(data);
    } catch (IOException ex) {
      String message = "Could not decode GTX file: insufficient entries. " + String.format("Expected %d x %d but got %d", aRowCount, aColumnCount, count);
      throw new IOException(message);
    }
  }

  @Override
  public Object readTile(String aDataUri, int aOriginX, int aOriginY, int aColumnCount, int aRowCount, int aTileWidth, int aTileHeight) throws IOException {
    return readFloatGrid(aDataUri, aOriginX, aOriginY, aColumnCount, aRowCount, aTileWidth, aTileHeight);
  }
}
