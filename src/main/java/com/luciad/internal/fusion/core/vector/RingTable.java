/*
 * Stores rings as rows of a table whose entries sit in two parallel columns: a boolean internal
 * flag and an int edge link link. addRing opens a row, writes one entry per edge and returns the
 * row. Readers take a row's entry range from getInclusiveBeginIndex and getExclusiveEndIndex, then
 * read each entry with isInternal and getEdgeLinkLink.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableIndex;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.util.collections.ILcdBooleanList;
import com.luciad.util.collections.ILcdIntList;

import java.util.Arrays;

/**
 * Table storing rings. Each ring is a row with one or more entries,
 * each holding an "internal" flag and an edge link link.
 */
public class RingTable {

  private static final TLinTableColumnDescriptor internalColumn = new TLinTableColumnDescriptor("internal", TableColumnType.BOOLEAN, true);
  private static final TLinTableColumnDescriptor edgeLinkLinkColumn = new TLinTableColumnDescriptor("edgeLinkLink", TableColumnType.COMPACT_INTEGER, true);

  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor(
      "RING",
      Arrays.asList(internalColumn, edgeLinkLinkColumn),
      Arrays.asList(internalColumn, edgeLinkLinkColumn)
  );

  private final ILcdBooleanList internalList;
  private final ILcdIntList edgeLinkLinkList;
  private final TLinTableIndex ringIndex;

  public RingTable() {
    this(new TLinTable(DESCRIPTOR));
  }

  /**
   * The casts and column numbers assume aTable was built with DESCRIPTOR, whose first column is
   * the boolean internal flag and whose second is the integer link.
   */
  public RingTable(TLinTable aTable) {
    internalList = (ILcdBooleanList) aTable.getData(0);
    edgeLinkLinkList = (ILcdIntList) aTable.getData(1);
    ringIndex = aTable.getIndex(0);
  }

  /**
   * Both checks run before a row is created, so rejected input leaves the table unchanged. For
   * example, flags {true, false} with links {7, 9} give one new row of two entries.
   */
  public int addRing(boolean[] aInternal, int[] aEdgeLinkLinks) {
    if (aInternal.length == 0) {
      throw new IllegalArgumentException("Ring without edges is not allowed");
    }
    if (aInternal.length != aEdgeLinkLinks.length) {
      throw new IllegalArgumentException("Different array lengths");
    }

    int ringLink = ringIndex.newRow();
    for (int i = 0; i < aInternal.length; i++) {
      // Both lists are written at the same index, so an entry's flag and link stay paired.
      int insertionIndex = ringIndex.add();
      internalList.addBoolean(insertionIndex, aInternal[i]);
      edgeLinkLinkList.addInt(insertionIndex, aEdgeLinkLinks[i]);
    }
    return ringLink;
  }

  public int getInclusiveBeginIndex(int aRow) {
    return ringIndex.getInclusiveBeginIndex(aRow);
  }

  public int getExclusiveEndIndex(int aRow) {
    return ringIndex.getExclusiveEndIndex(aRow);
  }

  public boolean isInternal(int aEdgeLinkLinkIndex) {
    return internalList.getBoolean(aEdgeLinkLinkIndex);
  }

  public int getEdgeLinkLink(int aEdgeLinkLinkIndex) {
    return edgeLinkLinkList.getInt(aEdgeLinkLinkIndex);
  }

  /**
   * Returns the number of rings.
   *
   * @return the number of rings.
   */
  public int size() {
    // Note that a ring cannot contain 0 edges, so this is ok.
    return ringIndex.getRowCount();
  }
}
