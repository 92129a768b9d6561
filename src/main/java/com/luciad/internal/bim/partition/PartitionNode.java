/*
 * Node of a partition tree; check isLeaf before calling getChildren or getValues.
 */
package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.geometry.BimGeometry;

import java.util.List;

public interface PartitionNode {
  boolean isLeaf();

  List<PartitionNode> getChildren();

  List<BimGeometry> getValues();
}
