/*
 * Builds edge records in a TLinTable with two variable-length columns, node links and feature
 * backlinks, each with its own TLinTableIndex. An edge is written by any number of addNodeLink and
 * addFeatureBacklink calls followed by endEdge, which closes the record and returns its link.
 * getEdge and the node-link getters read the record back by that link. The two open flags track,
 * for each column, whether the current edge has started its row yet.
 */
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
 * Table that stores edges.
 *
 */
public class TLinEdgeTable {
  private static final TLinTableColumnDescriptor nodeLinksColumn
      = new TLinTableColumnDescriptor("nodeLinks", TableColumnType.COMPACT_INTEGER, true);
  private static final TLinTableColumnDescriptor featureBacklinksColumn
      = new TLinTableColumnDescriptor("featureBacklinks", TableColumnType.COMPACT_INTEGER, true);

  public static final TLinTableDescriptor DESCRIPTOR
      = new TLinTableDescriptor("EDGE", Arrays.asList(nodeLinksColumn, featureBacklinksColumn),
                                Collections.EMPTY_SET);
  private final ILcdIntList nodeLinkData;
  private final TLinTableIndex nodeLinkIndex;
  private final ILcdIntList featureBacklinkData;
  private final TLinTableIndex featureBacklinkIndex;
  /**
   * True while the current edge has no node-link row yet; the first addNodeLink starts that row.
   */
  private boolean nodeLinkRowOpen = true;
  private boolean featureBacklinkRowOpen = true;

  public TLinEdgeTable(TLinTable aTable) {
    nodeLinkData = (ILcdIntList) aTable.getData(0);
    nodeLinkIndex = aTable.getIndex(0);
    featureBacklinkData = (ILcdIntList) aTable.getData(1);
    featureBacklinkIndex = aTable.getIndex(1);
  }

  public TLinEdgeTable() {
    this(new TLinTable(DESCRIPTOR));
  }

  public void addNodeLink(int aNodeLink) {
    if (nodeLinkRowOpen) {
      nodeLinkIndex.newRow();
      nodeLinkRowOpen = false;
    }
    nodeLinkData.addInt(nodeLinkIndex.add(), aNodeLink);
  }

  public void addFeatureBacklink(int aFeatureBacklink) {
    if (featureBacklinkRowOpen) {
      featureBacklinkIndex.newRow();
      featureBacklinkRowOpen = false;
    }
    featureBacklinkData.addInt(featureBacklinkIndex.add(), aFeatureBacklink);
  }

  /**
   * Every edge must end with exactly one newRow per column: a column that got no values gets an
   * empty row here, otherwise only its flag is reset. This keeps both indices at the same row
   * count, so one edge link addresses both lists.
   */
  public int endEdge() {
    if (nodeLinkRowOpen) {
      nodeLinkIndex.newRow();
    } else {
      nodeLinkRowOpen = true;
    }
    if (featureBacklinkRowOpen) {
      featureBacklinkIndex.newRow();
    } else {
      featureBacklinkRowOpen = true;
    }
    // Returned as the edge's link; getEdge and the getters below take this value.
    return nodeLinkIndex.getRow();
  }

  /**
   * An out-of-range link returns false without calling the handler. Otherwise all node links are
   * passed first, then all feature backlinks, each in stored order.
   */
  public boolean getEdge(EdgeHandler aHandler, int aEdgeLink) {
    if (aEdgeLink >= 0 && aEdgeLink < nodeLinkIndex.getRowCount()) {
      int nodeLinksFrom = nodeLinkIndex.getInclusiveBeginIndex(aEdgeLink);
      int nodeLinksTo = nodeLinkIndex.getExclusiveEndIndex(aEdgeLink);
      for (int i = nodeLinksFrom; i != nodeLinksTo; i++) {
        aHandler.node(nodeLinkData.getInt(i));
      }
      int featureBacklinksFrom = featureBacklinkIndex.getInclusiveBeginIndex(aEdgeLink);
      int featureBacklinksTo = featureBacklinkIndex.getExclusiveEndIndex(aEdgeLink);
      for (int i = featureBacklinksFrom; i != featureBacklinksTo; i++) {
        aHandler.feature(featureBacklinkData.getInt(i));
      }
      return true;
    }
    return false;
  }

  public int getNodeLinkInclusiveStartIndex(int aEdgeLink) {
    return nodeLinkIndex.getInclusiveBeginIndex(aEdgeLink);
  }

  public int getNodeLinkExclusiveEndIndex(int aEdgeLink) {
    return nodeLinkIndex.getExclusiveEndIndex(aEdgeLink);
  }

  public int getNodeLink(int aNodeLinkIndex) {
    return nodeLinkData.getInt(aNodeLinkIndex);
  }

  /**
   * Counts edges by node-link rows, which endEdge keeps equal to the feature-backlink rows.
   */
  public int size() {
    return nodeLinkIndex.getRowCount();
  }

  public static interface EdgeHandler {
    void node(int aNodeLink);

    void feature(int aFeatureBacklink);
  }
}
