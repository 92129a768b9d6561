/*
 * Two-column table in which each row pairs a feature link with a node link. The row index returned
 * by append is the key for both getters.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.util.columns.IntColumn;
import java.util.Arrays;
import java.util.Collections;

/**
 * Optimized node link data storage.
 */
public class NodeLinkStore {
  private static final ColumnDescriptor FEATURE_LINK_DESCRIPTOR = new ColumnDescriptor("featureLink", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor NODE_LINK_DESCRIPTOR = new ColumnDescriptor("nodeLink", StorageType.COMPACT_INTEGER, false);
  public static final TableDescriptor NODE_LINK_SCHEMA = new TableDescriptor("NODELINK",
                                                                              Arrays.asList(FEATURE_LINK_DESCRIPTOR, NODE_LINK_DESCRIPTOR),
                                                                              Collections.emptySet()
  );

  private final IntColumn featureLinks;
  private final IntColumn nodeLinks;

  public NodeLinkStore() {
    this(new Table(NODE_LINK_SCHEMA));
  }

  public NodeLinkStore(Table table) {
    featureLinks = (IntColumn)table.getColumn(0);
    nodeLinks = (IntColumn)table.getColumn(1);
  }

  /**
   * The pointLink argument is stored in the nodeLinks column and read back by getNodeLink.
   */
  public int append(int featureLink,
                    int pointLink) {
    // The row count before appending becomes the row index, so the first pair gets 0.
    int nodeLink = featureLinks.size();
    featureLinks.addInt(featureLink);
    nodeLinks.addInt(pointLink);
    return nodeLink;
  }

  /**
   * The parameter is a row index returned by append, even though it is named nodeLink.
   */
  public int getFeatureLink(int nodeLink) {
    return featureLinks.getInt(nodeLink);
  }

  public int getNodeLink(int nodeLink) {
    return nodeLinks.getInt(nodeLink);
  }

  public int size() {
    return featureLinks.size();
  }
}
