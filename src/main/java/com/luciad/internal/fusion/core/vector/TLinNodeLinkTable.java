/*
 * Stores pairs of a feature link and a node link as two parallel compact-integer columns of a
 * table, one pair per row. addNodeLink appends a pair and returns its row number, which
 * getFeatureLink and getNodeLink take to read the pair back.
 */
package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.util.collections.ILcdIntList;

import java.util.Arrays;
import java.util.Collections;

public class TLinNodeLinkTable {

  private static final TLinTableColumnDescriptor featureLinkColumn = new TLinTableColumnDescriptor("featureLink", TableColumnType.COMPACT_INTEGER, false);
  private static final TLinTableColumnDescriptor nodeLinkColumn = new TLinTableColumnDescriptor("nodeLink", TableColumnType.COMPACT_INTEGER, false);

  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor("NODELINK", Arrays.asList(featureLinkColumn, nodeLinkColumn), Collections.emptySet());

  private final ILcdIntList featureLinks;
  private final ILcdIntList nodeLinks;

  public TLinNodeLinkTable() {
    this(new TLinTable(DESCRIPTOR));
  }

  /**
   * Columns 0 and 1 follow the DESCRIPTOR column order: feature link first, then node link.
   */
  public TLinNodeLinkTable(TLinTable aTable) {
    featureLinks = (ILcdIntList) aTable.getData(0);
    nodeLinks = (ILcdIntList) aTable.getData(1);
  }

  public int addNodeLink(int aFeatureLink, int aNodeLink) {
    // The row number is the size before appending. An empty table returns 0, then 1, and so on.
    int nodeLinkLink = featureLinks.size();
    featureLinks.addInt(aFeatureLink);
    nodeLinks.addInt(aNodeLink);
    return nodeLinkLink;
  }

  public int getFeatureLink(int aNodeLinkLink) {
    return featureLinks.getInt(aNodeLinkLink);
  }

  public int getNodeLink(int aNodeLinkLink) {
    return nodeLinks.getInt(aNodeLinkLink);
  }

  public int size() {
    return featureLinks.size();
  }
}
