/*
 * Holds four plane values, default {0, 0, 1, 0}, stored and returned by reference without copying
 * or length checks.
 */
package com.luciad.format.object3d.openflight.node;

public class PlaneNode extends MatrixNode {

  private double[] plane = new double[]{0., 0., 1., 0.};

  public PlaneNode(Node2 aParent) {
    super(aParent);
  }

  public double[] getPlane() {
    return plane;
  }

  public void setPlane(double[] aPlane) {
    plane = aPlane;
  }

  @Override
  public void accept(NodeVisitor aVisitor) {
    aVisitor.visit(this);
  }
}
