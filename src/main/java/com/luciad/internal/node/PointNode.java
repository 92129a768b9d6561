package com.luciad.internal.node;

import com.luciad.internal.relate.Location;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.g.topology.NodeHolder;
import com.luciad.internal.g.topology.SortablePoint;
import com.luciad.shape.ILcdPoint;

/**
 * A node for a single point.
 */
public class PointNode extends NodeHolder {
  /**
   * The point of this node
   */
  private SortablePoint fNode;

  /**
   * aRecorder holds the locations recorded for this node.
   */
  public PointNode(SortablePoint aNode, NodeArray aRecorder) {
    super(aRecorder);
    fNode = aNode;
  }

  public SortablePoint getNode() {
    return fNode;
  }

  // Point accessor
  public ILcdPoint getPoint() {
    return fNode.fPoint;
  }

  // Records the location at index 0
  public void recordLocation(Location aLocation) {
    nodes.setNode(0, aLocation);
  }
}
