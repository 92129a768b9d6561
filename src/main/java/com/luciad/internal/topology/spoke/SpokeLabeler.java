/*
 * Groups spokes by the angle key that the angle range returns, with one collector per key.
 * computeLabels collapses each collector, notes which sides collapsed, and lets the subclass
 * choose an interior or boundary label per side. updateGraph then writes three entries into the
 * matrix: node 0 with line dimension, nodes 1 and 2 with area dimension.
 */
package com.luciad.internal.topology.spoke;

import com.luciad.internal.relate.GeometryType;
import com.luciad.internal.relate.Location;
import com.luciad.internal.g.topology.NodeArray;
import com.luciad.internal.angle.AngleRange;
import com.luciad.internal.topology.graph.Spoke;
import com.luciad.internal.topology.edges.EdgeCollector;
import com.luciad.internal.relate3.RelateMatrix;

import java.util.Iterator;
import java.util.TreeMap;

public abstract class SpokeLabeler extends SpokeLabelerBase {
  /**
   * Ascending angle order is what setBoundaryLabel walks when chaining neighbouring labels.
   */
  protected TreeMap<Double, EdgeCollector> labelsByAngle;

  public SpokeLabeler() {
    this.labelsByAngle = new TreeMap<>();
    for (int i = 0; i < 2; i++) {
      // Node 0 is the location at the vertex; nodes 1 and 2 are copied from collectors' side
      // labels in setBoundaryLabel.
      labelFields[i] = new NodeArray(3);
    }
  }

  @Override
  public void addSpoke(Spoke spoke) {
    if (angleIndex == null) {
      angleIndex = new AngleRange(spoke.fAngle);
      labelsByAngle.put(spoke.fAngle, createLabel(spoke));
    } else {
      // The key is the angle that extendTo returns rather than the raw spoke angle, so spokes it
      // maps to an existing key share one collector.
      double actualAngle = angleIndex.extendTo(spoke.fAngle);
      EdgeCollector existingCollector = labelsByAngle.get(actualAngle);
      if (existingCollector != null) {
        existingCollector.addEdge(spoke);
      } else {
        labelsByAngle.put(actualAngle, createLabel(spoke));
      }
    }
  }

  @Override
  public void computeLabels() {
    // A side's flag is set if any collector collapsed on it; sides with no flag keep their labels
    // as built.
    boolean[] collapsedVector = new boolean[]{false, false};
    for (EdgeCollector collector : labelsByAngle.values()) {
      collector.collapse();
      if (collector.hasCollapsed(0)) {
        collapsedVector[0] = true;
      }
      if (collector.hasCollapsed(1)) {
        collapsedVector[1] = true;
      }
    }
    labelFromFlags(collapsedVector);
  }

  @Override
  public void updateGraph(RelateMatrix matrix) {
    matrix.setIfHigher(labelFields[0].getNode(0), labelFields[1].getNode(0), GeometryType.LINE);
    matrix.setIfHigher(labelFields[0].getNode(1), labelFields[1].getNode(1), GeometryType.AREA);
    matrix.setIfHigher(labelFields[0].getNode(2), labelFields[1].getNode(2), GeometryType.AREA);
  }

  @Override
  public int getSize() {
    // Counts distinct angle keys, not spokes.
    return labelsByAngle.entrySet().size();
  }

  protected abstract EdgeCollector createLabel(Spoke spoke);

  protected abstract void labelFromFlags(boolean[] sideHasEdges);

  /**
   * The vertex is interior for this side and both neighbouring areas are exterior.
   */
  protected void setInteriorLabel(int side) {
    labelFields[side].setNode(0, Location.INTERIOR);
    labelFields[side].setNode(1, Location.EXTERIOR);
    labelFields[side].setNode(2, Location.EXTERIOR);
  }

  /**
   * Chains collectors in angle order; each later collector collapsing on this side must have node
   * 2 equal to the previous node 1. For example, c1 (1 X, 2 Y) then c2 (1 Z, 2 X) gives boundary,
   * Z, Y. If no collector collapsed, nodes 1 and 2 become null.
   */
  protected void setBoundaryLabel(int side) {
    Location extNode = null;
    Location intNode = null;
    boolean isFirst = false;
    // find first
    Iterator iterator = labelsByAngle.values().iterator();
    while (iterator.hasNext() && !isFirst) {
      EdgeCollector collector = (EdgeCollector) iterator.next();
      if (collector.hasCollapsed(side)) {
        extNode = collector.getSideLabel(side).getNode(1);
        intNode = collector.getSideLabel(side).getNode(2);
        isFirst = true;
      }
    }
    // compare following
    while (iterator.hasNext()) {
      EdgeCollector collector = (EdgeCollector) iterator.next();
      if (collector.hasCollapsed(side)) {
        if (collector.getSideLabel(side).getNode(2) == extNode) {
          extNode = collector.getSideLabel(side).getNode(1);
        } else {
          // The chain broke: this collector's node 2 differs from the previous collapsing
          // collector's node 1.
          throw new IllegalStateException(
              "Left and right label do not match when labelling a topology spoke.");
        }
      }
    }
    labelFields[side].setNode(0, Location.BOUNDARY);
    labelFields[side].setNode(1, extNode);
    labelFields[side].setNode(2, intNode);
  }
}
