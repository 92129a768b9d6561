/*
 * Opens a mesh state for its subtree when none is open yet, visits its children into it, and
 * closes only a state it opened itself.
 */
package com.luciad.internal.format.tiled3d.osgb;

final class StateNode extends Node {

  StateNode(long kind) {
    super(kind);
  }

  @Override
  void accept(TiledBuilder builder) {
    boolean isRoot = false;
    if (builder.getCurrentState() == null) {
      builder.beginState();
      isRoot = true;
    }
    getChildren().forEach(e -> e.accept(builder));
    if (isRoot) {
      builder.endState();
    }
  }
}
