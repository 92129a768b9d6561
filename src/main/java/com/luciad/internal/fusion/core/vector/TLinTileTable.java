/*
 * Interns tile coordinates in three parallel columns of a TLinTable. addTile returns the row of an
 * equal tile already stored or appends a new row, and the getters read a row back by that index.
 * Equal coordinates thus give the same tile link as long as the level fits in a byte.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.fusion.core.TLfnTileCoordinates;
import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.util.collections.ILcdByteList;
import com.luciad.util.collections.ILcdLongList;

import java.util.Arrays;
import java.util.Collections;

/**
 * Interns tile coordinates, so each distinct combination of level, row and column gets one stable
 * row index (its tile link).
 */
public class TLinTileTable {

  private static final TLinTableColumnDescriptor levelColumn = new TLinTableColumnDescriptor("level", TableColumnType.BYTE, false);
  private static final TLinTableColumnDescriptor rowColumn = new TLinTableColumnDescriptor("row", TableColumnType.COMPACT_LONG, false);
  private static final TLinTableColumnDescriptor columnColumn = new TLinTableColumnDescriptor("column", TableColumnType.COMPACT_LONG, false);

  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor("TILE", Arrays.asList(
      levelColumn, rowColumn, columnColumn), Collections.emptyList());

  private final ILcdByteList levels;
  private final ILcdLongList rows;
  private final ILcdLongList columns;

  public TLinTileTable(TLinTable aTable) {
    levels = aTable.getData(0);
    rows = aTable.getData(1);
    columns = aTable.getData(2);
  }

  /**
   * Finds a tile with a linear scan over all rows and returns the first match, else adds it.
   */
  public int addTile(TLfnTileCoordinates aTile) {
    // Each call scans every row, so adding n distinct tiles costs on the order of n squared
    // comparisons.
    int count = levels.size();
    for (int i = 0; i != count; ++i) {
      // Column and row are compared first; the level comparison is between a sign-extended byte
      // and the tile's level.
      if ((columns.getLong(i) == aTile.getColumn()) &&
          (rows.getLong(i) == aTile.getRow()) &&
          (levels.getByte(i) == aTile.getLevel())) {
        return i;
      }
    }
    // The size is taken before appending, so it equals the new row's index.
    int tileLink = levels.size();
    // The level must fit in a byte (at most 127) for the comparison above to find this row again.
    levels.addByte((byte) aTile.getLevel());
    rows.addLong(aTile.getRow());
    columns.addLong(aTile.getColumn());
    return tileLink;
  }

  public int getLevel(int aTileLink) {
    // The byte is sign-extended to an int, matching the comparison in addTile.
    return levels.getByte(aTileLink);
  }

  public long getRow(int aTileLink) {
    return rows.getLong(aTileLink);
  }

  public long getColumn(int aTileLink) {
    return columns.getLong(aTileLink);
  }
}
