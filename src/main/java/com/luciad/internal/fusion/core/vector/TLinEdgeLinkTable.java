/*
 * Stores edge-link records column by column in a TLinTable. Each record holds a feature link, a
 * ring index, a first edge index, an edge count, a variable-length list of node ids and an edge
 * link. addEdgeLink appends one record to every column and returns its row number, and the getters
 * take that number as aEdgeLinkLink to read single values. Node ids are reached in two steps: the
 * begin and end getters give a range of flat positions, and getNodeId reads one position within
 * it.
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
import java.util.Collections;

/**
 * Table that stores edge links.
 *
 */
public class TLinEdgeLinkTable {
  private static final TLinTableColumnDescriptor featureLinkColumn
      = new TLinTableColumnDescriptor("featureLink", TableColumnType.COMPACT_INTEGER,
                                      false);
  private static final TLinTableColumnDescriptor ringIndexColumn
      = new TLinTableColumnDescriptor("ringIndex", TableColumnType.SHORT, false);
  private static final TLinTableColumnDescriptor firstEdgeIndexColumn
      = new TLinTableColumnDescriptor("firstEdgeIndex", TableColumnType.COMPACT_INTEGER,
                                      false);
  private static final TLinTableColumnDescriptor edgeCountColumn
      = new TLinTableColumnDescriptor("edgeCount", TableColumnType.COMPACT_INTEGER, false);
  /**
   * The only column created with true, and the only one whose TLinTableIndex the constructor
   * fetches; it holds a varying number of node ids per record, located through that index.
   */
  private static final TLinTableColumnDescriptor nodeIdsColumn
      = new TLinTableColumnDescriptor("nodeIds", TableColumnType.COMPACT_INTEGER, true);
  private static final TLinTableColumnDescriptor edgeLinkColumn
      = new TLinTableColumnDescriptor("edgeLink", TableColumnType.COMPACT_INTEGER, false);
  public static final TLinTableDescriptor DESCRIPTOR
      = new TLinTableDescriptor("EDGELINK",
                                Arrays.asList(
                                    featureLinkColumn,
                                    ringIndexColumn,
                                    firstEdgeIndexColumn,
                                    edgeCountColumn,
                                    nodeIdsColumn,
                                    edgeLinkColumn
                                ),
                                Collections.emptySet());
  private final ILcdIntList featureLinks;
  private final ILcdShortList ringIndices;
  private final ILcdIntList firstEdgeIndices;
  private final ILcdIntList edgeCounts;
  private final ILcdIntList nodeIds;
  private final TLinTableIndex nodeIdIndex;
  private final ILcdIntList edgeLinks;

  public TLinEdgeLinkTable() {
    this(new TLinTable(DESCRIPTOR));
  }

  /**
   * Reads columns by position, so the numbers 0 to 5 must follow the column order in DESCRIPTOR; a
   * column whose list is of another type fails the cast.
   */
  public TLinEdgeLinkTable(TLinTable aTable) {
    featureLinks = (ILcdIntList) aTable.getData(0);
    ringIndices = (ILcdShortList) aTable.getData(1);
    firstEdgeIndices = (ILcdIntList) aTable.getData(2);
    edgeCounts = (ILcdIntList) aTable.getData(3);
    nodeIds = (ILcdIntList) aTable.getData(4);
    nodeIdIndex = aTable.getIndex(4);
    edgeLinks = (ILcdIntList) aTable.getData(5);
  }

  /**
   * Appends one record, and every per-row list receives exactly one value, so all those lists stay
   * the same length and one row number addresses all of them. The ring index is narrowed to short,
   * so values outside -32768..32767 wrap; for example, 40000 is stored and read back as -25536.
   */
  public int addEdgeLink(int aFeatureLink, int aRingIndex, int aEdgeIndex, int aEdgeIndexCount,
                         ILcdIntList aNodeIds, int aEdgeLink) {
    // Opens the record's node-id row before any id is added, so the ids added below belong to this
    // row.
    int edgeLinkLink = nodeIdIndex.newRow();
    featureLinks.addInt(aFeatureLink);
    ringIndices.addShort((short) aRingIndex);
    firstEdgeIndices.addInt(aEdgeIndex);
    edgeCounts.addInt(aEdgeIndexCount);

    // An empty aNodeIds adds no ids, but the record still has its row in the index, with no ids in
    // it.
    int n = aNodeIds.size();
    for (int i = 0; i != n; i++) {
      // Each id is inserted at the position that the index hands out for the current row.
      nodeIds.addInt(nodeIdIndex.add(), aNodeIds.getInt(i));
    }
    edgeLinks.addInt(aEdgeLink);
    return edgeLinkLink;
  }

  public int getFeatureLink(int aEdgeLinkLink) {
    return featureLinks.getInt(aEdgeLinkLink);
  }

  public int getRingIndex(int aEdgeLinkLink) {
    return ringIndices.getShort(aEdgeLinkLink);
  }

  public int getFirstEdgeIndex(int aEdgeLinkLink) {
    return firstEdgeIndices.getInt(aEdgeLinkLink);
  }

  public int getEdgeCount(int aEdgeLinkLink) {
    return edgeCounts.getInt(aEdgeLinkLink);
  }

  /**
   * Together with the exclusive end, this gives the flat range of the record's ids in the nodeIds
   * list; pass each position in that range to getNodeId.
   */
  public int getNodeIdsInclusiveBeginIndex(int aEdgeLinkLink) {
    return nodeIdIndex.getInclusiveBeginIndex(aEdgeLinkLink);
  }

  public int getNodeIdsExclusiveEndIndex(int aEdgeLinkLink) {
    return nodeIdIndex.getExclusiveEndIndex(aEdgeLinkLink);
  }

  public int getNodeId(int aIndex) {
    return nodeIds.getInt(aIndex);
  }

  public int getEdgeLink(int aEdgeLinkLink) {
    return edgeLinks.getInt(aEdgeLinkLink);
  }

  /**
   * Counts records by the feature-link list, which gets one value per addEdgeLink, like every
   * per-row list.
   */
  public int size() {
    return featureLinks.size();
  }
}
