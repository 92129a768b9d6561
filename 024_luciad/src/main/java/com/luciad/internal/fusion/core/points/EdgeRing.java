/*
 * Stores rings of edges in a column table: each ring is one entry of the offsets, and each of its
 * edges takes one value position holding an internal flag and an edge link index. addRing checks
 * its arrays, appends the entry, then fills both columns side by side. getFirstEdge and
 * getLastEdge return the offsets recorded for a ring.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.ColumnType;
import com.luciad.internal.fusion.core.column.Offsets;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.util.collections.BooleanColumn;
import com.luciad.util.collections.IntColumn;

import java.util.Arrays;

public class EdgeRing {
  private static final ColumnDescriptor INTERNAL_FIELD = new ColumnDescriptor("internal", ColumnType.BOOLEAN, true);
  private static final ColumnDescriptor EDGE_LINK_INDEX_FIELD = new ColumnDescriptor("edgeLinkLink", ColumnType.COMPACT_INTEGER, true);

  /**
   * The constructor reads columns by position, so this order matters: index 0 is the boolean flag
   * column and index 1 the integer link column.
   */
  public static final TableDescriptor RING_TABLE = new TableDescriptor("RING", Arrays.asList(INTERNAL_FIELD, EDGE_LINK_INDEX_FIELD),
                                                                       Arrays.asList(INTERNAL_FIELD, EDGE_LINK_INDEX_FIELD));

  private final BooleanColumn flags;
  private final IntColumn links;
  private final Offsets table;

  public EdgeRing() {
    this(new Table(RING_TABLE));
  }

  /**
   * The casts assume a table laid out like RING_TABLE; any other column types fail here with
   * ClassCastException.
   */
  public EdgeRing(Table source) {
    flags = (BooleanColumn)source.getColumn(0);
    links = (IntColumn)source.getColumn(1);

    table = source.getOffsets(0);
  }

  /**
   * Both checks run before the table is touched, so a rejected call adds no partial ring. The
   * returned index comes from appendEntry; for example, flags {true, false} with links {7, 3} add
   * two value positions.
   */
  public int addRing(boolean[] internalFlags, int[] edgeLinkIndeces) {
    if (internalFlags.length == 0) {
      throw new IllegalArgumentException("Ring without edges is not allowed");
    }

    if (internalFlags.length != edgeLinkIndeces.length) {
      throw new IllegalArgumentException("Different array lengths");
    }

    // The entry is appended first; each following addValue then reserves one position n, which
    // both columns fill at that same index.
    int index = table.appendEntry();

    for (int idx = 0; idx < internalFlags.length; ++idx) {
      int n = table.addValue();

      flags.insertBoolean(n, internalFlags[idx]);
      links.insertInt(n, edgeLinkIndeces[idx]);
    }

    return index;
  }

  public int getFirstEdge(int ringIndex) {
    return table.getStartOffsetAt(ringIndex);
  }

  public int getLastEdge(int ringIndex) {
    return table.getEndOffsetAt(ringIndex);
  }

  public boolean isInternal(int ringIndex) {
    return flags.get(ringIndex);
  }

  public int getEdgeLink(int ringIndex) {
    return links.get(ringIndex);
  }

  /**
   * Returns the row count reported by the offsets, not a count computed here.
   */
  public int size() {
    return table.getRowCount();
  }

}
