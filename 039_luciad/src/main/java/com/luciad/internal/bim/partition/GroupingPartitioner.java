/*
 * Builds a partition tree by recursively subdividing the geometry list with a Subdivider made from
 * the current bounds. Recursion stops when a group holds one geometry or the SplitContext reports
 * it unsplittable. Each non-empty cell becomes a child, and the root is wrapped in a
 * SimplePartitionResult.
 */
package com.luciad.internal.bim.partition;

import com.luciad.internal.bim.geometry.BimGeometry;
import com.luciad.internal.bim.partition2.Subdivider;
import com.luciad.internal.bim.tiling.SubdivisionUtil;
import com.luciad.shape.shape3D.TLcdXYZBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupingPartitioner implements Partitioner {

  public static GroupingPartitioner create() {
    return new GroupingPartitioner();
  }

  @Override
  public PartitionResult partition(List<BimGeometry> geometries, TLcdXYZBounds bounds, SplitContext context) {
    Subdivider subdivider = Subdivider.create(bounds);
    return new SimplePartitionResult(partitionGroups(geometries, context, subdivider));
  }


  private PartitionNode partitionGroups(List<BimGeometry> geometries, SplitContext context, Subdivider subdivider) {
    // An empty input gives a null node, so the result's root can be null.
    if (geometries.isEmpty()) {
      return null;
    }

    if (geometries.size() == 1) {
      return new LeafPartitionNode(geometries);
    }

    if (!context.isSplittable(geometries)) {
      return new LeafPartitionNode(geometries);
    }

    Map<TLcdXYZBounds, List<BimGeometry>> partition = SubdivisionUtil.subdivide(geometries, subdivider);
    List<PartitionNode> children = new ArrayList<>();
    for (Map.Entry<TLcdXYZBounds, List<BimGeometry>> entry : partition.entrySet()) {
      // Empty cells are skipped; if all of them are empty, the node below returns null rather than
      // an empty branch.
      if (entry.getValue().isEmpty()) {
        continue;
      }
      // Each child is subdivided within its own cell's bounds.
      PartitionNode childNode = partitionGroups(entry.getValue(), context, Subdivider.create(entry.getKey()));
      children.add(childNode);
    }
    if (children.isEmpty()) {
      return null;
    }
    return new BranchPartitionNode(children);
  }
}
