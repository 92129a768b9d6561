/*
 * Stores the rings of areas as rows of a TLinTable. Each row holds a ring index and a total edge
 * count, plus three parallel lists (tile link, edge index and edge count) with one entry per run
 * of edges. addAreaRing creates a row with its first entry, addEdgesToAreaRing appends more
 * entries, and setTotalEdgeCount fills in the total later. Readers get a row's position range from
 * the index and read each list at those positions.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableIndex;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.util.collections.ILcdIntList;
import com.luciad.util.collections.ILcdShortList;

import java.util.Arrays;

/**
 * Describes a ring of an area as a list of edge links, each one provided with the tile link
 * and index in that tile's line link list.
 */
public class AreaRingTable {

  /**
   * The ring index and total edge count columns hold one value per row; the three columns flagged
   * true hold lists.
   */
  private static final TLinTableColumnDescriptor RING_INDEX_COLUMN =
      new TLinTableColumnDescriptor("ringIndex", TableColumnType.COMPACT_INTEGER, false);
  private static final TLinTableColumnDescriptor TOTAL_EDGE_COUNT_COLUMN =
      new TLinTableColumnDescriptor("totalEdgeCount", TableColumnType.COMPACT_INTEGER, false);

  private static final TLinTableColumnDescriptor TILE_LINKS_COLUMN =
      new TLinTableColumnDescriptor("tileLinks", TableColumnType.SHORT, true);
  private static final TLinTableColumnDescriptor EDGE_INDEX_COLUMN =
      new TLinTableColumnDescriptor("edgeIndex", TableColumnType.COMPACT_INTEGER, true);
  private static final TLinTableColumnDescriptor EDGE_COUNT_COLUMN =
      new TLinTableColumnDescriptor("edgeCount", TableColumnType.COMPACT_INTEGER, true);

  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor(
      "AREA_RING",
      Arrays.asList(
          RING_INDEX_COLUMN,
          TOTAL_EDGE_COUNT_COLUMN,
          TILE_LINKS_COLUMN,
          EDGE_INDEX_COLUMN,
          EDGE_COUNT_COLUMN
      ),
      Arrays.asList(
          TILE_LINKS_COLUMN,
          EDGE_INDEX_COLUMN,
          EDGE_COUNT_COLUMN
      )
  );

  private final ILcdIntList ringIndices;
  private final ILcdIntList totalEdgeCounts;
  private final ILcdShortList tileLinks;
  private final ILcdIntList edgeIndices;
  private final ILcdIntList edgeCounts;
  private final TLinTableIndex index;

  /**
   * Data positions 0 to 4 follow DESCRIPTOR's column order, so the casts depend on its column
   * types. The index is taken from column 2, and its positions are used for all three list
   * columns.
   */
  public AreaRingTable(TLinTable aTable) {
    this.ringIndices = (ILcdIntList) aTable.getData(0);
    this.totalEdgeCounts = (ILcdIntList) aTable.getData(1);

    this.tileLinks = (ILcdShortList) aTable.getData(2);
    this.edgeIndices = (ILcdIntList) aTable.getData(3);
    this.edgeCounts = (ILcdIntList) aTable.getData(4);

    this.index = aTable.getIndex(2);
  }

  public AreaRingTable() {
    this(new TLinTable(DESCRIPTOR));
  }

  public int addAreaRing(int aRingIndex, int aTileLink, int aEdgeIndex, int aEdgeCount) {
    // newRow starts a row and returns its link. add then yields the position of the row's first
    // entry, and that same position is written in all three lists so they stay aligned.
    int areaRingLink = this.index.newRow();
    int insertedIndex = this.index.add();

    this.ringIndices.addInt(aRingIndex);
    // -1 marks the total as unset until setTotalEdgeCount is called with this row's link.
    this.totalEdgeCounts.addInt(-1);

    // The cast keeps only the low 16 bits, so tile links outside the short range wrap; getTileLink
    // returns the stored short sign-extended.
    this.tileLinks.addShort(insertedIndex, (short) aTileLink);
    this.edgeIndices.addInt(insertedIndex, aEdgeIndex);
    this.edgeCounts.addInt(insertedIndex, aEdgeCount);

    return areaRingLink;
  }

  public void addEdgesToAreaRing(int aAreaRingLink, int aTileLink, int aEdgeIndex, int aEdgeCount) {
    // goToRow selects the existing row, so the new position belongs to that ring's entries.
    int insertedIndex = this.index.goToRow(aAreaRingLink).add();

    this.tileLinks.addShort(insertedIndex, (short) aTileLink);
    this.edgeIndices.addInt(insertedIndex, aEdgeIndex);
    this.edgeCounts.addInt(insertedIndex, aEdgeCount);
  }

  public void setTotalEdgeCount(int aAreaRingLink, int aTotalEdgeCount) {
    this.totalEdgeCounts.setInt(aAreaRingLink, aTotalEdgeCount);
  }

  /**
   * Together with getExclusiveEndIndex, this gives a row's entry positions as [begin, end). Those
   * positions are the arguments for getTileLink, getEdgeIndex and getEdgeIndexCount.
   */
  public int getInclusiveBeginIndex(int aLineLink) {
    return this.index.getInclusiveBeginIndex(aLineLink);
  }

  public int getExclusiveEndIndex(int aLineLink) {
    return this.index.getExclusiveEndIndex(aLineLink);
  }

  /**
   * These two getters take the row link returned by addAreaRing. The three getters below take an
   * entry position instead.
   */
  public int getRingIndex(int aAreaRingLink) {
    return this.ringIndices.getInt(aAreaRingLink);
  }

  public int getTotalEdgeCount(int aAreaRingLink) {
    return this.totalEdgeCounts.getInt(aAreaRingLink);
  }

  public int getTileLink(int aIndex) {
    return this.tileLinks.getShort(aIndex);
  }

  public int getEdgeIndex(int aIndex) {
    return this.edgeIndices.getInt(aIndex);
  }

  public int getEdgeIndexCount(int aIndex) {
    return this.edgeCounts.getInt(aIndex);
  }
}
