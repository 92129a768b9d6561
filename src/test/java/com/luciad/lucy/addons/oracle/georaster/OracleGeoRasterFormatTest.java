/*
 * Checks that the GeoRaster format's first decoder picks sources by the ".ogr" extension, then
 * builds a raster straight from block rows of an in-memory SQLite table. The blocks are written
 * with a known value in each cell, so reading cells at chosen map coordinates shows how block and
 * cell indices map onto the extent. A second read with only some of the blocks shows that an
 * incomplete block set is reported as an IOException.
 */
package com.luciad.lucy.addons.oracle.georaster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.internal.format.oracle.georaster.GeoRasterBlocks;
import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/**
 * The Oracle GeoRaster add-on's format: its decoder takes ".ogr" files, and the raster of a GeoRaster
 * object is made from the blocks of its raster data table (row and column block number, block
 * bytes). No Oracle database runs here: the blocks come from an SQLite result set of the same
 * columns (the decoder's own SQL calls the SDO_GEOR functions).
 */
class OracleGeoRasterFormatTest {

  @Test
  void blocksOfARasterDataTableMakeTheRaster() throws Exception {
    OracleGeoRasterFormat format = new OracleGeoRasterFormat(new LucyEnvImpl(null, null), new TLcyStringProperties());
    format.createAll();
    ILcdModelDecoder decoder = format.getModelDecoders()[0];
    assertTrue(decoder.canDecodeSource("relief.ogr"));
    assertFalse(decoder.canDecodeSource("relief.tif"));

    try (Connection sqlite = DriverManager.getConnection("jdbc:sqlite::memory:")) {
      sqlite.createStatement().execute("CREATE TABLE rdt (row_block INTEGER, column_block INTEGER, block BLOB)");
      try (PreparedStatement insert = sqlite.prepareStatement("INSERT INTO rdt VALUES (?, ?, ?)")) {
        // A raster of 3 x 3 cells in blocks of 2 x 2: cell (row, column) holds 10 * row + column.
        for (int row = 0; row < 2; row++) {
          for (int column = 0; column < 2; column++) {
            byte[] block = new byte[4];
            for (int i = 0; i < 4; i++) {
              // The blocks span 4 x 4 cells. For block (1, 0), i = 3 is cell (3, 1), giving 10 * 3
              // + 1 = 31. Cells of row or column 3 lie outside the 3 x 3 raster.
              block[i] = (byte) (10 * (2 * row + i / 2) + 2 * column + i % 2);
            }
            insert.setInt(1, row);
            insert.setInt(2, column);
            insert.setBytes(3, block);
            insert.executeUpdate();
          }
        }
      }
      // The cells cover 0..30 east and 0..30 north, 10 units a cell; row 0 is the northern one.
      TLcdXYBounds extent = new TLcdXYBounds(0, 0, 30, 30);
      try (ResultSet blocks = sqlite.createStatement().executeQuery("SELECT * FROM rdt")) {
        ILcdRaster raster = GeoRasterBlocks.createRaster(blocks, 3, 3, 2, 2, "8BIT_U", extent);
        // The raster spans whole blocks, 4 x 4 cells of 10 units. Its top stays at 30, so it
        // reaches east to 40 and south to -10, past the 0..30 extent.
        assertEquals(-10, raster.getBounds().getLocation().getY(), 1e-9);
        assertEquals(40, raster.getBounds().getWidth(), 1e-9);
        assertEquals(0, raster.retrieveValue(5, 25));
        // x 25 falls in column 2 and y 15 in row 1, counted down from the top at 30, giving 10 * 1
        // + 2 = 12. The other reads follow the same way.
        assertEquals(12, raster.retrieveValue(25, 15));
        assertEquals(22, raster.retrieveValue(25, 5));
        assertEquals(21, raster.retrieveValue(15, 5));
      }
      // Only the two blocks of block row 0 are in this result set, so the blocks of row 1 are
      // missing.
      try (ResultSet blocks = sqlite.createStatement().executeQuery("SELECT * FROM rdt WHERE row_block = 0")) {
        assertThrows(IOException.class, () -> GeoRasterBlocks.createRaster(blocks, 3, 3, 2, 2, "8BIT_U", extent));
      }
    }
  }
}
