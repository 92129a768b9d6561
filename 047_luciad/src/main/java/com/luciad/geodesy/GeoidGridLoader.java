package com.luciad.geodesy;

import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.shape.shape2D.GeoBox2D;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A grid loader for grids that can be loaded using EGM grid format.
 */
class GeoidGridLoader extends AbstractGridReader {

  /**
   * Grid cell size in degrees, fixed per loader instance.
   */
  private double cellWidthDeg;
  private double cellHeightDeg;

  public GeoidGridLoader(double aCellWidthDeg, double aCellHeightDeg) {
    super();
    cellWidthDeg = aCellWidthDeg;
    cellHeightDeg = aCellHeightDeg;
  }


  // abstract implementations

  @Override
  public boolean canDecode(String aGridFileURL) {
    // The suffix check ignores case. A null location returns false.
    return ((aGridFileURL == null) ?
            false :
            aGridFileURL.toUpperCase().endsWith( "MGH.DAC" ));
  }

  @Override
  public GridHeader readHeader(String aGridFileURL) throws IOException {
    // Covers longitude 0 to 360 and latitude -90 to 90. The extra row includes both poles. For
    // example, 0.25° cells give 1440 columns and 721 rows. Rounding absorbs floating-point error
    // in the division.
    return new GridHeader(new GeoBox2D(0.0, -90.0, 360.0, 180.0),
                          (int) Math.round(360.0 / cellWidthDeg),
                          (int) Math.round(180.0 / cellHeightDeg + 1),
                          cellWidthDeg,
                          cellHeightDeg, true);
  }

  /**
   * Reads one tile of the grid.
   *
   * @param aGridFileURL the location of the grid file
   * @param aX           the horizontal position of the tile in the grid (in cells)
   * @param aY           the vertical position of the tile in the grid (in cells)
   * @param aGridWidth   the entire grid width in pixels
   * @param aGridHeight  the entire grid height in pixels
   * @param aTileWidth   tile width in pixels
   * @param aTileHeight  tile height in pixels
   * @return tile height array
   * @throws IOException if the grid file cannot be read
   */
  public ShortGrid readShortGrid(String aGridFileURL, int aX, int aY, int aGridWidth, int aGridHeight, int aTileWidth, int aTileHeight) throws IOException {
    // Each tile opens its own stream and reads sequentially from the start of the file. The
    // finally block closes the stream even when reading fails.
    InputStream in = new TLcdInputStreamFactory().createInputStream(aGridFileURL);
    try {
      int geoidUnitPerHeightUnit = 100;
      int elementWidth = 2;
      DataInput di = new DataInputStream(in);

      // Row 0 holds the lowest latitude of the tile. The first rows of the file are the top of the
      // grid, so file rows are stored into the array from the last index down.
      short[][] valArr = new short[aTileHeight][aTileWidth];

      // Calculate the number of grid rows above the current tile, which are skipped before reading
      int extraColumnStartPosition = aGridHeight - (aTileHeight + aY);

      // Calculate if wraparound has to be taken into account:
      // if yes: at which column that input data has to be wrapped around (if no wrap around has to be done skipBytes_Around is equal to 0)
      int skipBytes_Around;
      // Counts the tile columns that fall past the right edge. For example, with a grid
      // width of 1440, aX 1400 and a tile width of 64, this gives 24: those columns come from the
      // start of each row and the other 40 from column 1400.
      if ((aX + aTileWidth) > aGridWidth)
         {
          skipBytes_Around = aTileWidth - (aGridWidth - aX);
        } else
        skipBytes_Around = 0;

      // Skip the rows of the EGM grid above the current tile
      if (extraColumnStartPosition > 0)
        di.skipBytes(elementWidth * extraColumnStartPosition * aGridWidth);

      // Calculate until which row the EGM grid has to be read for the current tile
      int lastRow;
      // Clamps the rows read when the tile reaches past the bottom of the grid.
      if ((extraColumnStartPosition + aTileHeight) > aGridHeight)
        lastRow = aGridHeight - extraColumnStartPosition - 1;
      else
        lastRow = aTileHeight - 1;

      int firstRow = 0;
      // A negative skip means the tile reaches above the top of the file, so fewer rows are read
      // and reading starts at the first file row.
      if (extraColumnStartPosition < 0)
        lastRow += extraColumnStartPosition;

      // Fill a 2 dimensional short tile array (valArr[latitude][longitude])
      // First index starts with lowest latitude (at the bottom)
      // Second index starts with lowest longitude value (at the left side)
      for (int r = lastRow; r >= firstRow; r--) {
        //Read data required when wraparound has to be taken into account
        for (int sk_A = aTileWidth - skipBytes_Around; sk_A < aTileWidth; sk_A++)
          valArr[r][sk_A] = di.readShort();
        //Skip data required when wraparound has to be taken into account
        di.skipBytes(elementWidth * (aX - skipBytes_Around));

        //Read the tile height array data without taking into account wraparound
        for (int i = 0; ((i < aTileWidth - skipBytes_Around) && ((aX + i) < aGridWidth)); i++)
          valArr[r][i] = di.readShort();

        // Skips the rest of the row so the next iteration starts at column 0.
        if ((aX + (aTileWidth - skipBytes_Around)) < aGridWidth)
          di.skipBytes(elementWidth * (aGridWidth - aX - (aTileWidth - skipBytes_Around)));
      }

      // Skip the rows of the EGM grid below the current tile
      if ((extraColumnStartPosition + aTileHeight) < aGridHeight)
        di.skipBytes(elementWidth * aGridWidth * (aGridHeight - extraColumnStartPosition - aTileHeight));

      // The factor 100 must match the encoder, which writes each value times 100.
      return new ShortGrid(valArr, geoidUnitPerHeightUnit);
    } finally {
      in.close(); 
    }
  }
  
  @Override
  public Object readTile(String aGridFileURL, int aX, int aY, int aGridWidth, int aGridHeight, int aTileWidth, int aTileHeight) throws IOException {
      return readShortGrid(aGridFileURL, aX, aY, aGridWidth, aGridHeight, aTileWidth, aTileHeight);
  }

}
