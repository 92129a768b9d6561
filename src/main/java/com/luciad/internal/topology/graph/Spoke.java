/*
 * One direction leaving a vertex, holding its ring position, an optional angle and label, and the
 * edge end it belongs to, attached later with setEdge.
 */
package com.luciad.internal.topology.graph;

import com.luciad.internal.g.topology.NodeArray;

public class Spoke {
  public int vertexIndex;
  public int position;
  public boolean hasAngle;
  public double fAngle;
  public NodeArray label;
  public EdgeEnd edge;

  public Spoke(int vertexIndex, int position, double angle, NodeArray label) {
    this.vertexIndex = vertexIndex;
    this.position = position;
    this.hasAngle = true;
    this.fAngle = angle;
    this.label = label;
  }

  /**
   * Position-only spoke: hasAngle is false and the angle, vertex index, label and edge keep their
   * defaults.
   */
  public Spoke(int position) {
    this.position = position;
    this.hasAngle = false;
  }

  /**
   * LineSpokeLabeler.addSpoke reads the edge's side, so it must be set before the spoke is added
   * there.
   */
  public void setEdge(EdgeEnd edge) {
    this.edge = edge;
  }
}
