/*
 * Writes small grid files into a temporary directory, then reads tiles or whole grids back through
 * MghDacGridDecoder, Egm2008GridDecoder, GridHeaderReader and GeoidGridFactory and compares the
 * values with the ones that were written.
 */
package com.luciad.geodesy;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The geoid grid files: a global MGH.DAC or EGM2008 grid read across its east edge wraps to its first columns,
 * a text grid of any size reads back with its first row on top, and adjacent grids span their union.
 */
class GridDecoderTest {

  @TempDir
  Path fDirectory;

  @Test
  void mghTileAcrossTheEastEdgeWrapsToTheFirstColumns() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    for (int value = 1; value <= 12; value++) {
      out.writeShort(value); // 3 rows of 4 columns, north to south
    }
    Path file = fDirectory.resolve("WW90MGH.DAC");
    Files.write(file, bytes.toByteArray());

    GridMatrix tile = new MghDacGridDecoder(90, 90).readTile(file.toString(), 2, 0, 4, 3, 4, 3);
    // Tile row 2 comes from the northernmost file row, 1 to 4, so tile rows count from the south.
    // Starting at column 2, the row reads 3 and 4, then wraps to columns 0 and 1 for 1 and 2.
    assertArrayEquals(new short[]{3, 4, 1, 2}, tile.getData()[2]);
  }

  @Test
  void egm2008SouthRowAcrossTheEastEdgeWrapsToTheFirstColumns() throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    for (int row = 0; row < 3; row++) { // 3 rows of 4 columns, north to south
      out.writeInt(16); // each row is framed by its byte length
      for (int col = 1; col <= 4; col++) {
        // The floats of the three rows run from 1 to 12, row by row.
        out.writeFloat(row * 4 + col);
      }
      out.writeInt(16);
    }
    Path file = fDirectory.resolve("egm2008.grd");
    Files.write(file, bytes.toByteArray());

    GridMatrix tile = new Egm2008GridDecoder().readTile(file.toString(), 2, 0, 4, 3, 4, 1);
    // Tile row 0 is the southern file row, 9 to 12. From column 2 it reads 11 and 12, then wraps
    // to 9 and 10, and each value comes back as a short multiplied by 300.
    assertArrayEquals(new short[]{11 * 300, 12 * 300, 9 * 300, 10 * 300}, tile.getData()[0]);
  }

  @Test
  void textGridOfAnySizeReadsBack() throws Exception {
    Path file = fDirectory.resolve("grid.txt");
    // After the header line the file lists the row "1 2" first, yet that row is expected at index
    // 1, on top, with "3 4" at index 0.
    Files.writeString(file, "50 51 10 11 1 1\n1 2\n3 4\n");

    GridHeightMatrix grid = new GridHeaderReader().readHeights(file.toString(), 0, 0, 2, 2, 2, 2);
    assertArrayEquals(new float[]{1, 2}, grid.getData()[1]);
    assertArrayEquals(new float[]{3, 4}, grid.getData()[0]);
  }

  @Test
  void adjacentGridFilesSpanTheirUnionOnly() throws Exception {
    Path west = fDirectory.resolve("west.txt");
    Path east = fDirectory.resolve("east.txt");
    Files.writeString(west, "50 51 10 11 1 1\n1 2\n3 4\n");
    // The east file's first column, 2 and 4, repeats the west file's last column, so the view is 3
    // columns wide and not 2 + 2.
    Files.writeString(east, "50 51 11 12 1 1\n2 5\n4 6\n");

    GeoidGridMatrixView view = GeoidGridFactory.createView(new String[]{west.toString(), east.toString()}, new GridHeaderReader());
    assertEquals(3, view.getColumnCount());
  }
}
