/*
 * Writes a terrain grid file into the given directory and decodes it back into a raster model. It
 * wraps the first raster in an interpolating height provider adapted to the model's geo reference,
 * so tests can ask terrain heights by lon-lat. The public fields are set once in the constructor,
 * and heightAt gives the expected cone height to compare against.
 */
package com.luciad.tea;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.TLcdArcInfoASCIIGridModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.height.TLcdInterpolatingRasterHeightProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.IntBinaryOperator;

/**
 * Terrain for the terrain analysis tests: an elevation raster written as an ASCII grid of 21 by 21
 * cells of 0.01 degree, from (4, 50), with a cone-shaped hill of 1000 m at its centre (4.105,
 * 50.105) that drops 100 m per cell to 0 m (or the heights given per row and column), read back and
 * given as the altitude provider a map's elevation layer gives.
 */
public final class HillTerrain {

  public static final double SUMMIT_LON = 4.105;
  public static final double SUMMIT_LAT = 50.105;

  public final ILcdModel model;
  public final ILcdGeoReference reference;
  public final ILcdAltitudeProvider altitudeProvider;

  public HillTerrain(Path aDirectory) throws Exception {
    // Default heights: 1000 minus 100 per cell of distance from cell (10, 10), rounded and never
    // below 0. Cell (13, 14) is 5 cells away and gets 500; cell (0, 0) is 14.14 cells away and
    // gets 0.
    this(aDirectory, (row, column) -> (int) Math.max(0, Math.round(1000 - 100 * Math.hypot(row - 10, column - 10))));
  }

  public HillTerrain(Path aDirectory, IntBinaryOperator aHeight) throws Exception {
    // The header gives 21 columns and 21 rows, the lower left corner (4, 50), a cell size of 0.01
    // degree and the value that marks missing data.
    StringBuilder grid = new StringBuilder("ncols 21\nnrows 21\nxllcorner 4.0\nyllcorner 50.0\ncellsize 0.01\nNODATA_value -9999\n");
    for (int row = 0; row < 21; row++) {
      for (int column = 0; column < 21; column++) {
        // Row 0 is written first, and in this grid format the first data row is the northernmost,
        // so a height function that is not symmetric has row 0 at the top.
        grid.append(aHeight.applyAsInt(row, column)).append(column < 20 ? " " : "\n");
      }
    }
    Path file = aDirectory.resolve("hill.asc");
    Files.writeString(file, grid);
    model = new TLcdArcInfoASCIIGridModelDecoder().decode(file.toString());
    reference = (ILcdGeoReference) model.getModelReference();
    // The decoded model's first element is taken as the raster; the adapter ties the interpolated
    // heights to the model's reference.
    altitudeProvider = new TLcdHeightProviderAdapter(new TLcdInterpolatingRasterHeightProvider((ILcdRaster) model.elements().nextElement()), reference);
  }

  /** The height of the hill at a number of cells from its summit. */
  public static double heightAt(double aCells) {
    // The same cone as the default grid: heightAt(3.5) is 650, and 10 or more cells give 0.
    return Math.max(0, 1000 - 100 * aCells);
  }
}
