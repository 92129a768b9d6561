/*
 * Assembles an in-memory raster from GeoRaster block rows read over JDBC. createRaster reads every
 * row of the result set, in any order, and places each block's bytes into a tile grid at its row
 * and column block numbers. It then checks that every grid position was filled and derives the
 * raster bounds and pixel density from the given extent. The caller owns the ResultSet: it must
 * deliver row number, column number and bytes as columns 1 to 3, and this method neither closes
 * nor rewinds it.
 */
package com.luciad.internal.format.oracle.georaster;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.format.raster.TLcdByteArrayTile;
import com.luciad.format.raster.TLcdRaster;
import com.luciad.format.raster.TLcdShortArrayTile;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Makes the raster of a GeoRaster object from the blocks of its raster data table: each block (of
 * the base pyramid level and first band) is one tile of the raster, at its row and column block
 * number, its cells stored row by row at the full block size (8-bit unsigned, or 16-bit big-endian
 * elevations).
 */
public final class GeoRasterBlocks {

  private GeoRasterBlocks() {
  }

  /**
   * Creates the raster of the blocks in the given rows (row block number, column block number, block
   * bytes).
   *
   * @param aBlocks     the rows of the raster data table.
   * @param aRows       the number of cell rows of the raster.
   * @param aColumns    the number of cell columns of the raster.
   * @param aBlockRows  the number of cell rows of a block.
   * @param aBlockColumns the number of cell columns of a block.
   * @param aCellDepth  the GeoRaster cell depth: 8BIT_U, 16BIT_U or 16BIT_S.
   * @param aExtent     the model bounds of the raster's cells.
   */
  public static ILcdRaster createRaster(ResultSet aBlocks, int aRows, int aColumns, int aBlockRows, int aBlockColumns,
                                        String aCellDepth, ILcdBounds aExtent) throws SQLException, IOException {
    // Only 8BIT_U is read as bytes; every depth that starts with 16BIT_ is read as shorts.
    boolean eightBit = "8BIT_U".equalsIgnoreCase(aCellDepth);
    if (!eightBit && !aCellDepth.toUpperCase().startsWith("16BIT_")) {
      throw new IOException("GeoRaster cell depth " + aCellDepth + " is not supported (8BIT_U, 16BIT_U and 16BIT_S are)");
    }
    // Ceiling division: 1000 rows in blocks of 256 give 4 tile rows, and the last one is only
    // partly covered by cells.
    int tileRows = (aRows + aBlockRows - 1) / aBlockRows;
    int tileColumns = (aColumns + aBlockColumns - 1) / aBlockColumns;
    ILcdTile[][] tiles = new ILcdTile[tileRows][tileColumns];
    // cells is the full block size; 16-bit blocks need two bytes per cell, so 256 × 256 blocks
    // need 131072 bytes.
    int cells = aBlockRows * aBlockColumns;
    while (aBlocks.next()) {
      int row = aBlocks.getInt(1);
      int column = aBlocks.getInt(2);
      byte[] block = aBlocks.getBytes(3);
      // A block number outside the grid, or a block shorter than a full block, stops reading with
      // an IOException. A block that appears twice replaces the earlier tile.
      if (row < 0 || row >= tileRows || column < 0 || column >= tileColumns || block.length < (eightBit ? cells : 2 * cells)) {
        throw new IOException("Invalid GeoRaster block (" + row + ", " + column + ") of " + block.length + " bytes");
      }
      if (eightBit) {
        // The block array is handed to the tile with a gray color model, with the block's columns
        // as tile width and its rows as tile height.
        tiles[row][column] = new TLcdByteArrayTile(block, aBlockColumns, aBlockRows, grayColorModel());
      } else {
        short[] values = new short[cells];
        // A wrapped ByteBuffer is big-endian by default, matching the stored cells: bytes 0x01
        // 0x02 give 258. Only the first 2 * cells bytes are read.
        ByteBuffer.wrap(block).asShortBuffer().get(values);
        tiles[row][column] = new TLcdShortArrayTile(values, aBlockColumns, aBlockRows);
      }
    }
    // Every grid position must have a block, so a missing block fails here instead of leaving a
    // null tile in the raster.
    for (int row = 0; row < tileRows; row++) {
      for (int column = 0; column < tileColumns; column++) {
        if (tiles[row][column] == null) {
          throw new IOException("GeoRaster block (" + row + ", " + column + ") is missing");
        }
      }
    }
    // The blocks at the right and bottom edges reach past the raster's cells: the raster covers
    // whole blocks, from the top left corner of the extent.
    double cellWidth = aExtent.getWidth() / aColumns;
    // Example: an extent 1000 wide over 1000 columns with 256-column blocks gives cell width 1 and
    // 4 tile columns. The raster is then 1024 wide and reaches 24 cells past the extent's right
    // edge.
    double cellHeight = aExtent.getHeight() / aRows;
    double width = tileColumns * aBlockColumns * cellWidth;
    double height = tileRows * aBlockRows * cellHeight;
    // The bounds keep the extent's left and top edges; all extra height goes below the extent's
    // bottom.
    double top = aExtent.getLocation().getY() + aExtent.getHeight();
    TLcdXYBounds bounds = new TLcdXYBounds(aExtent.getLocation().getX(), top - height, width, height);
    // The density 1 / (cellWidth * cellHeight) is the number of cells per unit of model area:
    // cells 0.5 by 0.5 give 4. Only 8-bit rasters get the gray model.
    return new TLcdRaster(bounds, tiles, 1 / (cellWidth * cellHeight), 0, eightBit ? grayColorModel() : null);
  }

  /**
   * An identity gray palette: index i maps to red, green and blue i, so 0 is black and 255 white.
   * A new model is built on each call, one for every 8-bit tile and one for the raster.
   */
  private static ColorModel grayColorModel() {
    byte[] levels = new byte[256];
    for (int i = 0; i < levels.length; i++) {
      levels[i] = (byte) i;
    }
    return new IndexColorModel(8, 256, levels, levels, levels);
  }
}
