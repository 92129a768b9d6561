/*
 * Stores a double matrix through a setter and getter; accept only forwards the builder to each
 * child, and the matrix is read solely through getMatrix.
 */
package com.luciad.internal.format.tiled3d.osgb;

final class MatrixNode extends Node {

  private double[][] matrix;

  MatrixNode(long kind) {
    super(kind);
  }

  @Override
  void accept(TiledBuilder builder) {
    getChildren().forEach(e -> e.accept(builder));
  }

  double[][] getMatrix() {
    return matrix;
  }

  void setMatrix(double[][] matrix) {
    this.matrix = matrix;
  }
}
