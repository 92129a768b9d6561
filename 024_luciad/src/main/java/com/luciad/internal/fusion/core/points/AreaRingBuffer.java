/*
 * Stores area rings as table rows. Each ring has one ring index and one total edge count, plus a
 * growable list of (tile link, edge index, edge count) triples kept in value slots that an Offsets
 * allocator hands out. addRing creates a ring with its first triple and returns its ref,
 * updateRing appends further triples to that ref, and setTotalEdgeCount fills in the pending
 * total. Per-ring getters take a ref, while getTileLink, getEdgeIndex and getEdgeCount take a
 * value slot index.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.Offsets;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.util.array.IntColumn;
import com.luciad.util.array.ShortColumn;
import java.util.Arrays;

/**
 * An auxiliary table for area features, storing the edge rings these features reference.
 * <p>
 * The tile link, edge index and edge count fields are multi-valued per ring.
 */
public class AreaRingBuffer {
  /**
   * The flag is true for exactly the three fields that the layout below also lists as
   * multi-valued.
   */
  private static final ColumnDescriptor RING_INDEX_FIELD = new ColumnDescriptor("ringIndex", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor TOTAL_EDGE_COUNT_FIELD = new ColumnDescriptor("totalEdgeCount", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor TILE_LINKS_FIELD = new ColumnDescriptor("tileLinks", StorageType.SHORT, true);
  private static final ColumnDescriptor EDGE_INDEX_FIELD = new ColumnDescriptor("edgeIndex", StorageType.COMPACT_INTEGER, true);
  private static final ColumnDescriptor EDGE_COUNT_FIELD = new ColumnDescriptor("edgeCount", StorageType.COMPACT_INTEGER, true);

  public static final TableDescriptor AREA_RING_LAYOUT =
      new TableDescriptor("AREA_RING", Arrays.asList(RING_INDEX_FIELD, TOTAL_EDGE_COUNT_FIELD, TILE_LINKS_FIELD, EDGE_INDEX_FIELD, EDGE_COUNT_FIELD),
                          Arrays.asList(TILE_LINKS_FIELD, EDGE_INDEX_FIELD, EDGE_COUNT_FIELD));

  private final IntColumn ringIndexes;
  private final IntColumn totalEdgeCounts;
  private final ShortColumn tileLinks;
  private final IntColumn edgeIndexes;
  private final IntColumn edgeCounts;

  private final Offsets allocator;

  public AreaRingBuffer(Table table) {
    // The column numbers follow the field order of AREA_RING_LAYOUT, so reordering that list
    // changes which cast applies to which column.
    ringIndexes = (IntColumn) table.getColumn(0);
    totalEdgeCounts = (IntColumn) table.getColumn(1);
    tileLinks = (ShortColumn) table.getColumn(2);
    edgeIndexes = (IntColumn) table.getColumn(3);
    edgeCounts = (IntColumn) table.getColumn(4);
    // Only the offsets of column 2 are used, and the same slot index is written into all three
    // multi-valued columns, so each triple shares one slot.
    allocator = table.getOffsets(2);
  }

  public AreaRingBuffer() {
    this(new Table(AREA_RING_LAYOUT));
  }

  public int addRing(int ringIndex, int tileLink, int firstEdgeIndex, int edgeCount) {
    // The returned ref is later used as a row index into ringIndexes and totalEdgeCounts, so each
    // call must add exactly one row to both.
    int result = allocator.appendEntry();
    int idx = allocator.addValue();
    ringIndexes.add(ringIndex);
    // The -1 stays until setTotalEdgeCount is called, so getTotalEdgeCount can report a pending
    // total.
    totalEdgeCounts.add(-1); // a negative value indicates that the total ring edge count has yet to be calculated
    tileLinks.put(idx, (short) tileLink);
    edgeIndexes.put(idx, firstEdgeIndex);
    edgeCounts.put(idx, edgeCount);
    return result;
  }

  public void updateRing(int ref, int tileLink, int firstEdgeIndex, int edgeCount) {
    // Seeking to the ref before addValue appends the new triple to that ring's slots rather than
    // to the most recently added ring.
    int idx = allocator.seek(ref).addValue();
    tileLinks.put(idx, (short) tileLink);
    edgeIndexes.put(idx, firstEdgeIndex);
    edgeCounts.put(idx, edgeCount);
  }

  public void setTotalEdgeCount(int ref, int totalEdgeCount) {
    totalEdgeCounts.set(ref, totalEdgeCount);
  }

  public int getFirstEdgeIndex(int ref) {
    // This returns the allocator's start offset, a value slot position, which can be passed to the
    // slot-indexed getters below.
    return allocator.getStartOffsetAt(ref);
  }

  public int getLastEdgeIndex(int ref) {
    return allocator.getEndOffsetAt(ref);
  }

  public int getRingIndex(int i) {
    return ringIndexes.get(i);
  }

  public int getTotalEdgeCount(int ref) {
    return totalEdgeCounts.get(ref);
  }

  public int getTileLink(int i) {
    return tileLinks.get(i);
  }

  public int getEdgeIndex(int i) {
    return edgeIndexes.get(i);
  }

  public int getEdgeCount(int i) {
    return edgeCounts.get(i);
  }
}
