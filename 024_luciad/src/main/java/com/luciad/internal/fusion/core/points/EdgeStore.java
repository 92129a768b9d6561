/*
 * Builds edge rows step by step in two variable-length columns, node links and feature backlinks,
 * each paired with its own Offsets. Callers add any number of node links and backlinks for the
 * current edge and then call finish once to close the row. The two open flags record whether the
 * current row has been started in each column. visit and the getters read a finished row back by
 * its index.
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

public class EdgeStore {
  private static final ColumnDescriptor nodeLinkDesc = new ColumnDescriptor("nodeLinks", StorageType.COMPACT_INTEGER, true);
  private static final ColumnDescriptor featureBacklinkDesc = new ColumnDescriptor("featureBacklinks", StorageType.COMPACT_INTEGER, true);

  public static final TableDescriptor EDGE_SCHEMA = new TableDescriptor("EDGE",
                                                                        Arrays.asList(nodeLinkDesc, featureBacklinkDesc),
                                                                        Collections.<String>emptySet()
  );

  private final IntColumn nodeLinkValues;
  private final Offsets nodeLinkRanges;
  private final IntColumn backlinkValues;
  private final Offsets backlinkRanges;

  /**
   * True while no entry has been appended for the current row in that column; the first add of a
   * row clears it.
   */
  private boolean nodeLinkOpen = true;
  private boolean backlinkOpen = true;

  public EdgeStore(Table table) {
    nodeLinkValues = (IntColumn) table.getColumn(0);
    nodeLinkRanges = table.getOffsets(0);
    backlinkValues = (IntColumn) table.getColumn(1);
    backlinkRanges = table.getOffsets(1);
  }

  public EdgeStore() {
    this(new Table(EDGE_SCHEMA));
  }

  public void addNodeLink(int nodeId) {
    if (nodeLinkOpen) {
      nodeLinkRanges.appendEntry();
      nodeLinkOpen = false;
    }
    int offset = nodeLinkRanges.addValue();
    nodeLinkValues.insert(offset, nodeId);
  }

  public void addFeatureBacklink(int edgeId) {
    if (backlinkOpen) {
      backlinkRanges.appendEntry();
      backlinkOpen = false;
    }
    int offset = backlinkRanges.addValue();
    backlinkValues.insert(offset, edgeId);
  }

  /**
   * A column that received no values for this row still gets an empty entry, so both columns keep
   * the same row count. For example, an edge with two node links and no backlinks ends with a
   * two-value node link entry and an empty backlink entry. Columns that were already started only
   * get their flag reset for the next row.
   */
  public int finish() {
    if (nodeLinkOpen) {
      nodeLinkRanges.appendEntry();
    } else {
      nodeLinkOpen = true;
    }
    if (backlinkOpen) {
      backlinkRanges.appendEntry();
    } else {
      backlinkOpen = true;
    }
    // Read after both entries of the row are in place, so it reports the node link column's row
    // that was just closed.
    return nodeLinkRanges.getCurrentIndex();
  }

  public boolean visit(EdgeVisitor visitor, int inx) {
    // Out-of-range indices return false without calling the visitor.
    if (inx < 0 || inx >= nodeLinkRanges.getRowCount()) {
      return false;
    }
    int nodeLinkStart = nodeLinkRanges.getStartOffsetAt(inx);
    int nodeLinkEnd = nodeLinkRanges.getEndOffsetAt(inx);
    // Node links are reported before backlinks, each in insertion order.
    for (int index = nodeLinkStart; index != nodeLinkEnd; index++) {
      visitor.onNodeLink(nodeLinkValues.get(index));
    }
    int backlinkStart = backlinkRanges.getStartOffsetAt(inx);
    int backlinkEnd = backlinkRanges.getEndOffsetAt(inx);
    for (int index = backlinkStart; index != backlinkEnd; index++) {
      visitor.onFeatureBacklink(backlinkValues.get(index));
    }
    return true;
  }

  public int getNodeLinkStart(int edgeId) {
    return nodeLinkRanges.getStartOffsetAt(edgeId);
  }

  public int getNodeLinkEnd(int edgeId) {
    return nodeLinkRanges.getEndOffsetAt(edgeId);
  }

  public int getNodeLink(int index) {
    return nodeLinkValues.get(index);
  }

  public int size() {
    return nodeLinkRanges.getRowCount();
  }
}
