/*
 * Loads a two-row, four-column text shift grid over a 0.3-wide box with 0.1 column steps, and
 * checks that a point on its eastern edge gets the shift of its own cell.
 */
package com.luciad.internal.reference;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.luciad.shape.shape2D.GeoBox2D;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A text shift grid whose width divided by its increment lands just under a whole number.
 */
class ShiftGridTest {

  @TempDir
  Path fFolder;

  @Test
  void textGridKeepsTheColumnOfItsEasternEdge() throws Exception {
    Path file = fFolder.resolve("grid.txt");
    Files.writeString(file, "lat\tlon\tdlat\tdlon\n"
                            + "0\t0\t0\t0\n0\t0.1\t0\t0\n0\t0.2\t0\t0\n0\t0.3\t0.5\t0.5\n"
                            + "1\t0\t0\t0\n1\t0.1\t0\t0\n1\t0.2\t0\t0\n1\t0.3\t0\t0\n");

    // In doubles 0.3 / 0.1 evaluates to 2.9999999999999996, just under the 3 steps that reach the
    // eastern column at 0.3.
    ShiftGrid grid = ShiftGrid.loadTextGrid(file.toString(), new GeoBox2D(0, 0, 0.3, 1), 1, 0.1);

    // Only the cell at 0, 0.3 carries shifts of 0.5, so the result is that point plus 0.5 in each
    // coordinate.
    assertArrayEquals(new double[]{0.5, 0.8}, grid.applyShift(0, 0.3), 1e-9);
  }
}
