package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableIndex;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.util.collections.ILcdIntList;

import java.util.Arrays;
import java.util.Collections;

/**
 * Table of internal edge links.
 * Each internal edge link links an edge to a sequence of node ids.
 */
public class InternalEdgeLinkTable {

  private static final TLinTableColumnDescriptor edgeLinkColumn =
      new TLinTableColumnDescriptor("edgeLink", TableColumnType.COMPACT_INTEGER, false);
  private static final TLinTableColumnDescriptor nodeIdsColumn =
      new TLinTableColumnDescriptor("nodeIds", TableColumnType.COMPACT_INTEGER, true);

  /**
   * Table descriptor of this table.
   */
  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor(
      "INTERNALEDGELINK",
      Arrays.asList(
          edgeLinkColumn,
          nodeIdsColumn
      ),
      Collections.emptySet()
  );

  private final ILcdIntList edgeLinks;
  private final ILcdIntList nodeIds;

  private final TLinTableIndex nodeIdIndex;

  public InternalEdgeLinkTable() {
    this(new TLinTable(DESCRIPTOR));
  }

  public InternalEdgeLinkTable(TLinTable aTable) {
    edgeLinks = (ILcdIntList) aTable.getData(0);
    nodeIds = (ILcdIntList) aTable.getData(1);
    nodeIdIndex = aTable.getIndex(1);
  }

  /**
   * With no node ids, the edge gets an empty node range, where begin equals end.
   */
  public int addEdge(int aEdgeLink, int... aNodeIds) {
    // The link is the row number returned by the index. It matches the edgeLinks position as long
    // as both are only extended here, one entry per call.
    int link = nodeIdIndex.newRow();
    edgeLinks.addInt(aEdgeLink);
    for (int nodeId : aNodeIds) {
      // nodeIdIndex.add() gives the position in the flat node id array for the next id of the
      // current row.
      nodeIds.addInt(nodeIdIndex.add(), nodeId);
    }
    return link;
  }

  /**
   * Returns the edge link for the given internal link
   *
   * @param aInternalEdgeLinkLink the internal edge link link
   * @return the edge link
   */
  public int getEdgeLink(int aInternalEdgeLinkLink) {
    return edgeLinks.getInt(aInternalEdgeLinkLink);
  }

  /**
   * Returns the inclusive begin index in the array of node id's.
   * The value returned by {@link #getNodeEnd(int)} is the exclusive upper bound.
   *
   * @param aRow the internal edge link link
   */
  public int getNodeBegin(int aRow) {
    return nodeIdIndex.getInclusiveBeginIndex(aRow);
  }

  /**
   * Returns the exclusive end index in the array of node id's.
   * The value returned by {@link #getNodeBegin(int)} is the inclusive lower bound.
   *
   * @param aRow the internal edge link link
   */
  public int getNodeEnd(int aRow) {
    return nodeIdIndex.getExclusiveEndIndex(aRow);
  }

  /**
   * Returns one of the node id links stored at index {@code aNodeIdIndex} in the node id's array.
   *
   * @param aNodeIdIndex the index in the node id's array
   */
  public int getNodeId(int aNodeIdIndex) {
    // The argument is a position in the flat node id array, taken from the range getNodeBegin to
    // getNodeEnd.
    return nodeIds.getInt(aNodeIdIndex);
  }

  /**
   * Returns the number of edges in this table.
   */
  public int size() {
    return edgeLinks.size();
  }
}
