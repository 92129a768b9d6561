/*
 * Node that holds an index array and a primitive mode through plain setters and getters; visiting
 * it only forwards the builder to each child in order.
 */
package com.luciad.internal.format.tiled3d.osgb;

final class IndexedGeometryNode extends Node {

  private long[] indices;
  private PrimitiveMode mode;

  IndexedGeometryNode(long kind) {
    super(kind);
  }

  @Override
  void accept(TiledBuilder builder) {
    getChildren().forEach(e -> e.accept(builder));
  }

  /**
   * Keeps the caller's array reference, so later changes to that array show through getIndices.
   */
  void setIndices(long[] indices) {this.indices = indices;}

  long[] getIndices() {
    return indices;
  }

  PrimitiveMode getMode() {
    return mode;
  }

  void setMode(PrimitiveMode mode) {
    this.mode = mode;
  }
}
