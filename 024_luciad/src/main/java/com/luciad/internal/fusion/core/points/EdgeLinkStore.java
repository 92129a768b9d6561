/*
 * Keeps edge links as rows of a six-column table: five single-value columns plus a node id column
 * whose rows have varying lengths, addressed through Offsets. add appends one value to every
 * column and a run of node ids, so a row index returned by add is valid for every getter. The node
 * ids of a row are read by taking the range from getNodeIdsStart to getNodeIdsEnd and passing each
 * position in it to getNodeId. A store either wraps an existing table with this schema or creates
 * an empty one.
 */
package com.luciad.internal.fusion.core.points;

import java.util.Arrays;
import java.util.Collections;

import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.Offsets;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.util.primitive.IntColumn;
import com.luciad.util.primitive.ShortColumn;

/**
 * Column store of edge links: feature link, ring index, first edge index, edge count, node ids and edge link per entry.
 */
public class EdgeLinkStore {
  private static final ColumnDescriptor featureLinkDesc = new ColumnDescriptor("featureLink", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor ringIndexDesc = new ColumnDescriptor("ringIndex", StorageType.SHORT, false);
  private static final ColumnDescriptor firstEdgeIndexDesc = new ColumnDescriptor("firstEdgeIndex", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor edgeCountDesc = new ColumnDescriptor("edgeCount", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor nodeIdsDesc = new ColumnDescriptor("nodeIds", StorageType.COMPACT_INTEGER, true);
  private static final ColumnDescriptor edgeLinkDesc = new ColumnDescriptor("edgeLink", StorageType.COMPACT_INTEGER, false);

  /**
   * The order of this list fixes the column indices 0 to 5 that the constructor reads, so
   * reordering it needs matching changes there.
   */
  public static final TableDescriptor EDGE_LINK_SCHEMA = new TableDescriptor("EDGELINK",
                                                                             Arrays.asList(featureLinkDesc, ringIndexDesc, firstEdgeIndexDesc, edgeCountDesc, nodeIdsDesc, edgeLinkDesc),
                                                                             Collections.<String>emptySet()
  );

  private final IntColumn featureLinks;
  private final ShortColumn ringIndices;
  private final IntColumn firstEdgeIndices;
  private final IntColumn edgeCounts;
  private final IntColumn nodeIdValues;
  private final Offsets nodeIdRanges;
  private final IntColumn edgeLinks;

  public EdgeLinkStore() {
    this(new Table(EDGE_LINK_SCHEMA));
  }

  /**
   * The table must follow EDGE_LINK_SCHEMA, because each column is cast to its primitive type:
   * ringIndex is a ShortColumn and the other columns are IntColumns.
   */
  public EdgeLinkStore(Table edgeLinkTable) {
    featureLinks = (IntColumn) edgeLinkTable.getColumn(0);
    ringIndices = (ShortColumn) edgeLinkTable.getColumn(1);
    firstEdgeIndices = (IntColumn) edgeLinkTable.getColumn(2);
    edgeCounts = (IntColumn) edgeLinkTable.getColumn(3);
    nodeIdValues = (IntColumn) edgeLinkTable.getColumn(4);
    nodeIdRanges = edgeLinkTable.getOffsets(4);
    edgeLinks = (IntColumn) edgeLinkTable.getColumn(5);
  }

  /**
   * Stores a new edge link and returns its index.
   */
  public int add(int featureLink, int ringIndex, int firstEdgeIndex, int edgeCount, IntColumn nodeIds, int edgeLink) {
    // Opening the offsets entry first yields the row index returned at the end, and the node id
    // values added below fall into this entry's range.
    int index = nodeIdRanges.appendEntry();

    featureLinks.add(featureLink);
    // Ring indices are narrowed to short, so they must lie within -32768 to 32767 to read back
    // unchanged.
    ringIndices.add((short) ringIndex);
    firstEdgeIndices.add(firstEdgeIndex);
    edgeCounts.add(edgeCount);
    int nodeIdCount = nodeIds.size();
    for (int i = 0; i != nodeIdCount; i++) {
      // Each addValue extends the current row's range by one and gives the position where the node
      // id goes, so a row stored with three node ids has start and end three positions apart.
      nodeIdValues.insert(nodeIdRanges.addValue(), nodeIds.get(i));
    }
    edgeLinks.add(edgeLink);

    return index;
  }

  public int getFeatureLink(int index) {
    return featureLinks.get(index);
  }

  public int getRingIndex(int index) {
    return ringIndices.get(index);
  }

  public int getFirstEdgeIndex(int index) {
    return firstEdgeIndices.get(index);
  }

  public int getEdgeCount(int index) {
    return edgeCounts.get(index);
  }

  public int getNodeIdsStart(int index) {
    return nodeIdRanges.getStartOffsetAt(index);
  }

  public int getNodeIdsEnd(int index) {
    return nodeIdRanges.getEndOffsetAt(index);
  }

  /**
   * Takes a position inside a row's node id range, not a row index.
   */
  public int getNodeId(int inx) {
    return nodeIdValues.get(inx);
  }

  public int getEdgeLink(int index) {
    return edgeLinks.get(index);
  }

  /**
   * Every add grows all columns by one row, so the size of the feature link column is the row
   * count.
   */
  public int size() {
    return featureLinks.size();
  }
}
