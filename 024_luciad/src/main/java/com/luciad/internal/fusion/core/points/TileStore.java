package com.luciad.internal.fusion.core.points;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.util.collections.ByteColumn;
import com.luciad.util.collections.LongColumn;

import java.util.Arrays;
import java.util.Collections;

/**
 * Interns tile indices, so each distinct combination of level, row and column gets one stable row
 * index.
 */
public class TileStore {

  private static final ColumnDescriptor levelDescriptor = new ColumnDescriptor("level", StorageType.BYTE, false);
  private static final ColumnDescriptor rowDescriptor = new ColumnDescriptor("row", StorageType.COMPACT_LONG, false);
  private static final ColumnDescriptor columnDescriptor = new ColumnDescriptor("column", StorageType.COMPACT_LONG, false);

  public static final TableDescriptor TILE_SCHEMA = new TableDescriptor("TILE", Arrays.asList(
          levelDescriptor, rowDescriptor, columnDescriptor), Collections.EMPTY_LIST);

  private final ByteColumn levels;
  private final LongColumn rows;
  private final LongColumn columns;

  public TileStore(Table table) {
    levels = ((ByteColumn) table.getColumn(0));
    rows = ((LongColumn) table.getColumn(1));
    columns = ((LongColumn) table.getColumn(2));
  }

  public TileStore() {
    this(new Table(TILE_SCHEMA));
  }

  /**
   * Finds a tile with a linear scan over all rows and returns the first match, so each lookup
   * costs time proportional to the number of stored tiles.
   */
  public int getOrAddTile(TileIndex id) {
    int count = levels.size();
    for (int i = 0; i != count; ++i) {
      if ((columns.getLong(i) == id.getColumn()) &&
          (rows.getLong(i) == id.getRow()) &&
          (levels.getByte(i) == id.getLevel())) {
        return i;
      }
    }
    // The size is taken before appending, so it equals the new row's index.
    int idx = levels.size();
    // The level must fit in a byte (at most 127) for the comparison above to find this row again.
    levels.addByte((byte) id.getLevel());
    rows.addLong(id.getRow());
    columns.addLong(id.getColumn());
    return idx;
  }

  public int getLevel(int tileLink) {
    return levels.getByte(tileLink);
  }

  public long getRow(int tileLink) {
    return rows.getLong(tileLink);
  }

  public long getColumn(int tileLink) {
    return columns.getLong(tileLink);
  }

}
