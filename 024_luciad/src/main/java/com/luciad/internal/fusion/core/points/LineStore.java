/*
 * Stores line records in a column Table: each record holds a tile link, an edge index and an edge
 * index count. An Offsets structure groups records into entries. add appends a new entry, set adds
 * a value to an existing entry, and getters read records by their value slot.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.Offsets;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.util.collections.IntColumn;
import com.luciad.util.collections.ShortColumn;

import java.util.Arrays;

public class LineStore {

  private static final ColumnDescriptor tileLinksDescriptor = new ColumnDescriptor("tileLinks", StorageType.SHORT, true);
  private static final ColumnDescriptor edgeIndexDescriptor = new ColumnDescriptor("edgeIndex", StorageType.COMPACT_INTEGER, true);
  private static final ColumnDescriptor edgeIndexCountDescriptor = new ColumnDescriptor("edgeIndexCount", StorageType.COMPACT_INTEGER, true);
  public static final TableDescriptor LINE_SCHEMA = new TableDescriptor("LINE", Arrays.asList(tileLinksDescriptor, edgeIndexDescriptor, edgeIndexCountDescriptor),
                                                                        Arrays.asList(tileLinksDescriptor, edgeIndexDescriptor, edgeIndexCountDescriptor));

  private final ShortColumn tileLinks;
  private final IntColumn edgeIndex;
  private final IntColumn edgeIndexCount;

  private final Offsets rows;

  /**
   * The first three columns are cast by position, so the table must hold them in LINE_SCHEMA order
   * (short, int, int); the row offsets come from column 0.
   */
  public LineStore(Table table) {
    tileLinks = ((ShortColumn) table.getColumn(0));
    edgeIndex = ((IntColumn) table.getColumn(1));
    edgeIndexCount = ((IntColumn) table.getColumn(2));
    rows = table.getOffsets(0);
  }

  public LineStore() {
    this(new Table(LINE_SCHEMA));
  }

  public void set(int index, int tileLink, int edgeIndex, int edgeIndexCount) {
    // Seeking first makes the following addValue add a slot to entry index, and all three columns
    // are written at that returned slot.
    rows.seek(index);

    int idx = rows.addValue();
    // The cast keeps only the low 16 bits, so a tile link of 40000 is stored as, and read back by
    // getTileLink as, -25536.
    tileLinks.setShort(idx, (short) tileLink);

    this.edgeIndex.setInt(idx, edgeIndex);
    this.edgeIndexCount.setInt(idx, edgeIndexCount);
  }

  public int add(int tileLink, int edgeIndex, int edgeIndexCount) {
    tileLinks.addShort((short) tileLink);
    this.edgeIndex.addInt(edgeIndex);
    this.edgeIndexCount.addInt(edgeIndexCount);
    // The three column values are appended before the entry exists, then the new entry gets one
    // value; the entry index, not the value slot, is returned.
    int idx = rows.appendEntry();
    rows.addValue();

    return idx;
  }

  public int getStart(int b) {
    return rows.getStartOffsetAt(b);
  }

  public int getEnd(int b) {
    return rows.getEndOffsetAt(b);
  }

  public int getTileLink(int b) {
    return tileLinks.getShort(b);
  }

  public int getEdgeIndex(int b) {
    return edgeIndex.getInt(b);
  }

  public int getEdgeIndexCount(int b) {
    return edgeIndexCount.getInt(b);
  }
}
