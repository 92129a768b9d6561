/*
 * Stores polylines as rows of a table, each row listing segments in three parallel columns: a tile
 * link, an edge index and an edge count. addLine creates a row holding one segment and returns its
 * link. appendToLine adds more segments to an existing row. Readers take the begin and end slot of
 * a row and read each slot with the getters.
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

public class TLinPolylineTable {

  private static final TLinTableColumnDescriptor tileLinkColumn = new TLinTableColumnDescriptor("tileLinks", TableColumnType.SHORT, true);
  private static final TLinTableColumnDescriptor edgeIndexColumn = new TLinTableColumnDescriptor("edgeIndex", TableColumnType.COMPACT_INTEGER, true);
  private static final TLinTableColumnDescriptor edgeIndexCountColumn = new TLinTableColumnDescriptor("edgeIndexCount", TableColumnType.COMPACT_INTEGER, true);

  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor("LINE",
                                                                               Arrays.asList(tileLinkColumn, edgeIndexColumn, edgeIndexCountColumn),
                                                                               Arrays.asList(tileLinkColumn, edgeIndexColumn, edgeIndexCountColumn));

  private final ILcdShortList tileLinks;
  private final ILcdIntList edgeIndices;
  private final ILcdIntList edgeIndexCounts;
  private final TLinTableIndex lineIndex;

  public TLinPolylineTable(TLinTable aTable) {
    tileLinks = (ILcdShortList) aTable.getData(0);
    edgeIndices = (ILcdIntList) aTable.getData(1);
    edgeIndexCounts = (ILcdIntList) aTable.getData(2);
    // All three columns vary in length per row, and one shared index taken from column 0 supplies
    // the slot for all three, keeping them aligned.
    lineIndex = aTable.getIndex(0);
  }

  public TLinPolylineTable() {
    this(new TLinTable(DESCRIPTOR));
  }

  public void appendToLine(int aLineLink, int aTileLink, int aEdgeIndex, int aEdgeIndexCount) {
    // Positioning on the row first makes add() return a slot at the end of that line's segments,
    // so a line's segments stay contiguous and in order.
    lineIndex.goToRow(aLineLink);
    int offset = lineIndex.add();
    // Tile links are stored as shorts. Values outside -32768..32767 wrap, so 40000 is read back by
    // getTileLink as -25536.
    tileLinks.addShort(offset, (short) aTileLink);
    edgeIndices.addInt(offset, aEdgeIndex);
    edgeIndexCounts.addInt(offset, aEdgeIndexCount);
  }

  public int addLine(int aTileLink, int aEdgeIndex, int aEdgeIndexCount) {
    // The three values are appended at the end of their columns, and then newRow plus one add()
    // register that single slot as the new line's first segment.
    tileLinks.addShort((short) aTileLink);
    edgeIndices.addInt(aEdgeIndex);
    edgeIndexCounts.addInt(aEdgeIndexCount);
    int lineLink = lineIndex.newRow();
    lineIndex.add();
    return lineLink;
  }

  public int getInclusiveBeginIndex(int aLineLink) {
    return lineIndex.getInclusiveBeginIndex(aLineLink);
  }

  public int getExclusiveEndIndex(int aLineLink) {
    return lineIndex.getExclusiveEndIndex(aLineLink);
  }

  public int getTileLink(int aIndex) {
    return tileLinks.getShort(aIndex);
  }

  public int getEdgeIndex(int aIndex) {
    return edgeIndices.getInt(aIndex);
  }

  public int getEdgeIndexCount(int aIndex) {
    return edgeIndexCounts.getInt(aIndex);
  }
}
