/*
 * Scene-graph node with no state of its own: visiting it just walks each child in order with the
 * same builder.
 */
package com.luciad.internal.format.tiled3d.osgb;

final class GroupNode extends Node {

  GroupNode(long kind) {
    super(kind);
  }

  @Override
  void accept(TiledBuilder builder) {
    getChildren().forEach(e -> e.accept(builder));
  }
}
