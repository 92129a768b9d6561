/*
 * Adds an optional transform, kept as 16 doubles, that getTransform returns in place of BaseNode's
 * null.
 */
package com.luciad.format.object3d.openflight.node;

public class MatrixNode extends BaseNode {
  private double[] matrix = null;

  public MatrixNode(Node2 parent) {
    super(parent);
  }

  @Override
  public double[] getTransform() {
    return matrix;
  }

  public void setMatrix(double[] m) {
    // make a copy of the matrix
    if (m != null) {
      // Copies exactly 16 values, so the argument must hold at least 16 entries. A null argument
      // clears the transform.
      matrix = new double[16];
      System.arraycopy(m, 0, matrix, 0, 16);
    } else {
      matrix = null;
    }
  }

  @Override
  public void accept(NodeVisitor visitor) {
    visitor.visit(this);
  }
}
