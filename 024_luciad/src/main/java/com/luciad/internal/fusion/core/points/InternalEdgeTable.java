/*
 * Stores edges in two columns: an edge link, and a variable-length list of node ids with an
 * Offsets index giving each edge's range. addEdge appends one row with its node ids and returns
 * the edge index. Readers fetch an edge's range, then each id by position.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.Offsets;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.util.primitives.IntColumn;

import java.util.Arrays;
import java.util.Collections;

public class InternalEdgeTable {
  private static final ColumnDescriptor edgeLinkField =
      new ColumnDescriptor("edgeLink", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor nodeIdsField =
      new ColumnDescriptor("nodeIds", StorageType.COMPACT_INTEGER, true);
  public static final TableDescriptor internalEdgeLayout = new TableDescriptor("INTERNALEDGELINK",
      Arrays.asList(edgeLinkField, nodeIdsField),
      Collections.emptySet());

  private final IntColumn edgeLinks;
  private final IntColumn nodeIds;
  private final Offsets nodeIdIndex;

  public InternalEdgeTable() {
    this(new Table(internalEdgeLayout));
  }

  public InternalEdgeTable(Table table) {
    edgeLinks = (IntColumn) table.getColumn(0);
    nodeIds = (IntColumn) table.getColumn(1);
    nodeIdIndex = table.getOffsets(1);
  }

  public int addEdge(int edgeLink, int... nodeIds) {
    // The edge index comes from appendEntry, while the link is appended to its own column. The two
    // stay aligned only while every row is added through this method.
    int edge = nodeIdIndex.appendEntry();
    edgeLinks.addInt(edgeLink);
    for (int nodeId : nodeIds) {
      // Each node id goes into the slot addValue hands out for the current entry. With no node
      // ids, the edge still gets an empty entry.
      this.nodeIds.insertInt(nodeIdIndex.addValue(), nodeId);
    }
    return edge;
  }

  public int getEdgeLink(int row) {
    return edgeLinks.getInt(row);
  }

  public int getNodeIdsStart(int edge) {
    return nodeIdIndex.getStartOffsetAt(edge);
  }

  public int getNodeIdsCount(int edge) {
    return nodeIdIndex.getEndOffsetAt(edge);
  }

  public int getNodeId(int n) {
    return nodeIds.getInt(n);
  }

  public int size() {
    return edgeLinks.size();
  }
}
