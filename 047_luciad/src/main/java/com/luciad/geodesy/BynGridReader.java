/*
 * Decodes geoid grids stored as .byn files. Both readHeader and readWindow open the file afresh
 * and read a fixed 80-byte header through a big-endian DataInputStream, correcting its fields with
 * ByteSwapper when the header's byte-order flag is set. readHeader turns the arc-second bounds and
 * steps into a GridHeader. readWindow, reached through readTile, copies a rectangle of cell values
 * into a ShortGrid. Rows are stored north to south in the file, but the row index passed in and
 * the returned array count from the south.
 */
package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.GeoBox2D;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class BynGridReader extends AbstractGridReader {
  @Override
  public boolean canDecode(String gridFile) {
    // Picks the reader from the extension alone, ignoring case; a null name gives false.
    return gridFile != null && gridFile.toLowerCase().endsWith(".byn");
  }

  @Override
  public GridHeader readHeader(String filename) throws IOException {
    InputStream in = new TLcdInputStreamFactory().createInputStream(filename);
    try {
      DataInput input = new DataInputStream(in);
      int _minLat = input.readInt();
      int _maxLat = input.readInt();
      int _minLong = input.readInt();
      int _maxLong = input.readInt();
      short _latStep = input.readShort();
      short _longStep = input.readShort();
      short _isLatRow = input.readShort();

      // Header layout as read here: four ints and three shorts fill bytes 0-21, the byte-order
      // short sits at offset 48, and the header ends at byte 80.
      input.skipBytes(26);
      short _byteOrder = input.readShort();
      input.skipBytes(30);
      // The flag is read before the order is known; only zero reads the same in both orders, so
      // any nonzero value selects little-endian.
      boolean lsbOrder = _byteOrder != (short) 0;
      // Bounds and steps are stored in arc-seconds, so 324000 times 1/3600 gives 90 degrees.
      double factor = 1.0 / 3600;

      double minlat = ByteSwapper.swapInt(_minLat, lsbOrder) * factor;
      double maxlat = ByteSwapper.swapInt(_maxLat, lsbOrder) * factor;
      double minlong = ByteSwapper.swapInt(_minLong, lsbOrder) * factor;
      double maxlong = ByteSwapper.swapInt(_maxLong, lsbOrder) * factor;
      double latStep = ByteSwapper.swapShort(_latStep, lsbOrder) * factor;
      double longStep = ByteSwapper.swapShort(_longStep, lsbOrder) * factor;
      boolean isLatRow = ByteSwapper.swapShort(_isLatRow, lsbOrder) == 1;
      // Both ends are samples, hence the +1: latitudes -90 to 90 at 0.25 give 720 + 1 = 721 rows,
      // and rounding absorbs floating error in the division.
      int n_lats = (int) Math.round((maxlat - minlat) / latStep + 1);
      int n_lons = (int) Math.round((maxlong - minlong) / longStep + 1);

      return new GridHeader(new GeoBox2D(minlong, minlat, maxlong - minlong, maxlat - minlat), n_lons, n_lats, longStep, latStep, isLatRow);
    } finally {
      in.close();
    }
  }

  /**
   * col and row locate the request's south-west cell in a grid of totalCols by totalRows; result
   * cells that fall outside the grid stay 0.
   */
  public ShortGrid readWindow(String filename, int col, int row, int totalCols, int totalRows, int requestCols, int requestRows) throws
                                                                                                                                IOException {
    InputStream in = new TLcdInputStreamFactory().createInputStream(filename);
    try {
      DataInput input = new DataInputStream(in);

      // Reads the same 80-byte header as readHeader: an 8-byte scale factor at offset 24, the
      // value width at 32 and the byte-order flag at 48.
      input.skipBytes(24);
      long _scale_factor = input.readLong();
      short _byte_width = input.readShort();
      input.skipBytes(14);
      short _byte_order = input.readShort();
      input.skipBytes(30);
      boolean lsbOrder = _byte_order != (short) 0;
      short byteWidth = ByteSwapper.swapShort(_byte_width, lsbOrder);
      double scaleFactor = ByteSwapper.toDouble(_scale_factor, lsbOrder);
      int maxValue = 300;

      // Cell data follows in the flagged order, so the stream itself is wrapped instead of each
      // value being swapped.
      if (lsbOrder) {
        input = new LittleEndianInput(input);
      }
      // Four-byte cells are read through ScaledInput, built from the header's scale factor and the
      // same limit of 300 that is handed to ShortGrid.
      if (byteWidth == 4) {
        input = new ScaledInput(9999, (int) scaleFactor, maxValue, input);
      }

      short[][] result = new short[requestRows][requestCols];

      // Rows count from the south, so the rows to skip lie north of the request: with 10 rows,
      // starting at row 2 with 3 requested, 5 northern rows are skipped.
      int skipNorthRows = totalRows - (requestRows + row);
      int skipWestCols = col;
      int rowLoadStart = 0;
      int rowLoadDelta = -1;

      if (skipNorthRows > 0) {
        input.skipBytes(byteWidth * totalCols * skipNorthRows);
      }

      // n_lats_load is the highest result index to fill. In the example above it is 2, and the
      // loop fills indices 2, 1 and 0 from successive file rows, so result row 0 is the
      // southernmost. When the request runs past the northern edge, the negative skipNorthRows
      // lowers it: row 8 of 10 with 3 rows gives -1, so only indices 1 and 0 are read and index 2
      // stays 0.
      int n_lats_load = skipNorthRows + requestRows > totalRows ? totalRows - skipNorthRows - 1 : requestRows - 1;

      int _lat = rowLoadStart;

      if (skipNorthRows < 0) {
        n_lats_load += skipNorthRows;
      }
      for (int i_lat = n_lats_load; i_lat >= _lat; i_lat += rowLoadDelta) {
        input.skipBytes(byteWidth * skipWestCols);
        int i_lon = 0;
        // Stops at the eastern edge of the grid; the skip below moves to the start of the next row
        // only when the request ended inside the row.
        for (; i_lon < requestCols && skipWestCols + i_lon < totalCols; ++i_lon) {
          result[i_lat][i_lon] = input.readShort();
        }
        if (skipWestCols + requestCols < totalCols) {
          input.skipBytes(byteWidth * (totalCols - skipWestCols - requestCols));
        }
      }
      if (skipNorthRows + requestRows < totalRows) {
        input.skipBytes(byteWidth * totalCols * (totalRows - skipNorthRows - requestRows));
      }
      return new ShortGrid(result, 300.0);
    } finally {
      in.close();
    }
  }

  @Override
  public Object readTile(String grid, int col, int row, int totalCols, int totalRows, int requestCols, int requestRows) throws IOException {
    return readWindow(grid, col, row, totalCols, totalRows, requestCols, requestRows);
  }
}
