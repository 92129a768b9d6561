/*
 * Writes small Arc/Info ASCII grids of 3 columns by 2 rows and decodes them. Each test checks the
 * raster bounds derived from the header and the values found at points that lie inside single
 * cells.
 */
package com.luciad.format.raster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The decoder of the Arc/Info ASCII grid format add-on: the header places the grid, and its
 * cells are read row by row from the top (the tile decoder reads them through the header it is
 * given).
 */
class TLcdArcInfoASCIIGridModelDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void gridCellsAreReadFromTheTopRow() throws Exception {
    Path grid = fDirectory.resolve("hill.asc");
    Files.writeString(grid, "ncols 3\nnrows 2\nxllcorner 4.0\nyllcorner 50.0\ncellsize 0.5\nNODATA_value -9999\n"
                            + "1 2 3\n"
                            + "4 5 6\n");

    ILcdModel model = new TLcdArcInfoASCIIGridModelDecoder().decode(grid.toString());

    assertEquals(TLcdArcInfoASCIIGridModelDecoder.TYPE_NAME, model.getModelDescriptor().getTypeName());
    ILcdRaster raster = (ILcdRaster) model.elements().nextElement();
    ILcdBounds bounds = raster.getBounds();
    assertEquals(4.0, bounds.getLocation().getX(), 1e-9);
    assertEquals(50.0, bounds.getLocation().getY(), 1e-9);
    // Width is ncols * cellsize = 3 * 0.5 and height is nrows * cellsize = 2 * 0.5, both from the
    // lower-left corner 4.0, 50.0.
    assertEquals(1.5, bounds.getWidth(), 1e-9);
    assertEquals(1.0, bounds.getHeight(), 1e-9);
    // (4.75, 50.75) falls in column 1 (4.5 to 5.0) of the upper row (50.5 to 51.0), the first text
    // row, so it reads 2. (4.25, 50.25) falls in column 0 of the lower row, so it reads 4.
    assertEquals(2, raster.retrieveValue(4.75, 50.75));
    assertEquals(4, raster.retrieveValue(4.25, 50.25));
  }

  @Test
  void cellsInExponentNotationAreRead() throws Exception {
    Path grid = fDirectory.resolve("exponent.asc");
    Files.writeString(grid, "ncols 3\nnrows 2\nxllcorner 4.0\nyllcorner 50.0\ncellsize 0.5\nNODATA_value -9999\n"
                            + "1.5e1 2 3\n"
                            + "4 5 6\n");

    ILcdRaster raster = (ILcdRaster) new TLcdArcInfoASCIIGridModelDecoder().decode(grid.toString()).elements().nextElement();

    // 1.5e1 reads as 15 in the north-west cell, and its neighbours keep their plain values.
    assertEquals(15, raster.retrieveValue(4.25, 50.75));
    assertEquals(2, raster.retrieveValue(4.75, 50.75));
    assertEquals(4, raster.retrieveValue(4.25, 50.25));
  }
}
