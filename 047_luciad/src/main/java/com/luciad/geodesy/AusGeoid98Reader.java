/*
 * Reads AUSGeoid98 binary grids for geoid lookups. canDecode accepts a ".bin" path whose first
 * bytes start with the AUSGEOID98 magic text. readHeader returns fixed Australian bounds at
 * two-arc-minute spacing without opening the file. readTileData reopens the file on every call,
 * skips the 16 magic bytes, and streams four-byte values row by row through LittleEndianInput and
 * ScaledInput to fill one rectangular tile of short values.
 */
package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.GeoBox2D;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

class AusGeoid98Reader extends AbstractGridReader {

  // Grid spacing of two arc minutes
  private static final double LAT_SPACING = 1 / 30d;
  private static final double LON_SPACING = 1 / 30d;

  @Override
  public boolean canDecode(String aPathToGridFile) throws IOException {
    if (aPathToGridFile != null && aPathToGridFile.toLowerCase().endsWith(".bin")) {
      try (InputStream is = new TLcdInputStreamFactory().createInputStream(aPathToGridFile)) {
        DataInput in = new DataInputStream(is);
        byte[] magic = new byte[16];
        in.readFully(magic);
        return new String(magic).startsWith("AUSGEOID98");
      }
    }
    return false;
  }

  @Override
  public GridHeader readHeader(String aBaseGridPath) throws IOException {
    double minLat = -46;
    double maxLat = -8;
    double minWestLon = 108;
    double maxEastLon = 160;

    // Worked example: (-8 - -46) * 30 + 1 = 1141 rows and (160 - 108) * 30 + 1 = 1561 columns,
    // counting nodes on both edges; rounding absorbs the error of dividing by 1/30.
    int rowCount = (int) Math.round((maxLat - minLat) / LAT_SPACING + 1);
    int columnCount = (int) Math.round((maxEastLon - minWestLon) / LON_SPACING + 1);
    return new GridHeader(new GeoBox2D(minWestLon, minLat, maxEastLon - minWestLon, maxLat - minLat),
                          columnCount, rowCount, LAT_SPACING, LON_SPACING);
  }

  public ShortGrid readTileData(String gridFile, int gridX, int gridY, int gridCols, int gridRows, int width, int height) throws IOException {
    InputStream is = new TLcdInputStreamFactory().createInputStream(gridFile);
    try {
      int bytesPerValue = 4;
      int maxValue = 1000;
      int scale = 300;

      DataInput in = new ScaledInput(Integer.MAX_VALUE, maxValue,
                                     scale, new LittleEndianInput(new DataInputStream(is)));
      in.skipBytes(16); // Magic bytes

      short[][] data = new short[height][width];

      // Rows before the tile in the file, counted from the top edge while gridY counts up from the
      // bottom; with 1141 rows and tiles 571 high, gridY 0 gives 570 and gridY 571 gives -1,
      // meaning the tile overhangs the grid by one row.
      int topRows = (gridRows) - (height + gridY);
      int leftColumns = gridX;

      if (topRows > 0) {
        in.skipBytes(bytesPerValue * gridCols * topRows);
      }

      // Clips the last tile row index so no row past the grid is read; for topRows -1 and height
      // 571 it ends at 569, leaving the top tile row zero.
      int maxRow = topRows + height > gridRows ? gridRows - (topRows) - 1 : height - 1;
      int minRow = 0;
      if (topRows < 0) {
        maxRow += topRows;
      }

      // Fills from the highest tile row down, so the first file row read lands at the top of the
      // tile and data[0] holds the southernmost row.
      for (int row = maxRow; row >= minRow; row--) {
        in.skipBytes(bytesPerValue * leftColumns);
        // Columns past the grid's right edge are not read and stay zero in the tile.
        for (int column = 0; column < width && leftColumns + column < gridCols; column++) {
          data[row][column] = in.readShort();
        }

        if (leftColumns + width < gridCols) {
          in.skipBytes(bytesPerValue * (gridCols - leftColumns - width));
        }
      }

      if (topRows + height < gridRows) {
        in.skipBytes(bytesPerValue * gridCols * (gridRows - topRows - height));
      }

      // 300.0 matches the scale given to ScaledInput, so callers dividing stored shorts by it get
      // heights back.
      return new ShortGrid(data, 300.0);
    } finally {
      is.close();
    }
  }

  @Override
  public Object readTile(String gridFile, int gridX, int gridY, int gridCols, int gridRows, int width, int height) throws IOException {
    return readTileData(gridFile, gridX, gridY, gridCols, gridRows, width, height);
  }
}
